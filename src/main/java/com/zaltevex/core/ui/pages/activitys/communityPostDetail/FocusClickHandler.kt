/*
 * Click handler that returns at once when isLogin() is false, and otherwise starts
 * focusPostUser(activity) through activity.scopeLaunch.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.view.View
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.toplevel.isLogin

class FocusClickHandler(val activity: CommunityPostDetailActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        if (!isLogin()) {
            return
        }
        activity.scopeLaunch {
            focusPostUser(activity)
        }
    }
}
