/*
 * Click action that bookmarks or un-bookmarks the activity's current post, with each network call
 * running in a coroutine started on the activity.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import com.solvevo.architecture_core.ext.toast
import com.zaltevex.core.R
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager

class CommunityPostDetailSettingAction(private val activity: CommunityPostDetailActivity) : () -> Unit {

    override fun invoke() {
        // Toggles the bookmark: already bookmarked delegates to cancelCollectPost,
        // otherwise collects. Throws if postEntity is null.
        if (activity.postEntity!!.is_bookmarked) {
            activity.scopeLaunch { cancelCollectPost(activity) }
        } else activity.scopeLaunch {
            activity.scopeLaunch {
                ServiceManager.instant.collectPost(activity.postEntity!!.id)
                // Replaces postEntity with a copy flagged as bookmarked, so the next invocation
                // takes the cancel branch; it runs only if collectPost returns normally.
                activity.postEntity = activity.postEntity?.copy(is_bookmarked = true)
                toast(R.string.collected)
            }

        }
    }
}
