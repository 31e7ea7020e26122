/*
 * Click handler that asks for confirmation, then unsubscribes from the post's community and shows
 * the unsubscribed state.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.view.View
import com.zaltevex.core.R
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.dialog.showConfirmHintDialog

class CommunityPostDetailUnsubscribeClick(private val activity: CommunityPostDetailActivity) :
    (View) -> Unit {
    override fun invoke(v: View) {
        showConfirmHintDialog(activity, hintContent = getStringById(R.string.confirm_unsubscribe_hint)) {
            activity.scopeLaunch {
                ServiceManager.instant.unsubscribeCommunity(activity.postTypeEntity!!.id)
            }
            // The dialog closes and the UI updates at once, without waiting for the launched
            // unsubscribe call to finish.
            it.dismiss()
            activity.updateCommunityFocusUI(false)
        }
    }
}
