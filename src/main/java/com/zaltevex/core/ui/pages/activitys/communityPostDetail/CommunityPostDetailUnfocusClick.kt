/*
 * Click handler that, for a logged-in user, unfollows the post's author and shows the unfollowed
 * state.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.view.View
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.isLogin

class CommunityPostDetailUnfocusClick(private val activity: CommunityPostDetailActivity) :
    (View) -> Unit {
    override fun invoke(v: View) {
        // Clicks while logged out do nothing.
        if(isLogin().not()) return
        activity.scopeLaunch {
            activity.postEntity?.user?.id?.let {
                ServiceManager.instant.unfocusUser(it)
            }
            // Also runs when the author id is null, so the UI resets with no network call.
            activity.updateFocusUI(false)
        }
    }
}
