/*
 * Flips the bookmark state of the activity's current news item. Calling the object runs
 * toggleBookmark, which sends the matching collect or cancel request and then stores an updated
 * copy of the entity on the activity.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import com.solvevo.architecture_core.ext.toast
import com.zaltevex.core.R
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager

class BookmarkToggleAction(private val activity: NewsDetailsActivity) : () -> Unit {

    override fun invoke() {
        toggleBookmark()
    }

    fun toggleBookmark() {
        // The branch is picked from the flag as it is read now. The entity is non-null-asserted,
        // so a null entity throws here before any request starts.
        if (activity.newsItemEntity!!.is_bookmarked) {
            activity.scopeLaunch {
                ServiceManager.instant.cancelCollectNews(activity.newsItemEntity!!.id)
                // The copy is stored only after the request returns. If the call throws, the lines
                // after it are skipped and the flag stays as it was.
                activity.newsItemEntity = activity.newsItemEntity?.copy(is_bookmarked = false)
                toast(R.string.cancel_collected)
            }
        } else {
            activity.scopeLaunch {
                ServiceManager.instant.collectNews(activity.newsItemEntity!!.id)
                activity.newsItemEntity = activity.newsItemEntity?.copy(is_bookmarked = true)
                toast(R.string.collected)
            }

        }
    }

}
