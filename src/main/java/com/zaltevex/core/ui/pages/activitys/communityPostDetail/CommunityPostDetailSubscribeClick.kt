/*
 * Click handler that subscribes to the post's community by its postTypeEntity id and then shows
 * the subscribed state.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.view.View
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager

class CommunityPostDetailSubscribeClick(private val activity: CommunityPostDetailActivity) :
    (View) -> Unit {
    override fun invoke(v: View) {
        activity.scopeLaunch {
            ServiceManager.instant.subscribeCommunity(activity.postTypeEntity!!.id)
            // Reached only if subscribeCommunity returns normally.
            activity.updateCommunityFocusUI(true)
        }
    }
}
