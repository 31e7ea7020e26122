/*
 * Follows the post's author when a user id is present, then shows the followed state.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import com.zaltevex.core.http.service.ServiceManager

suspend fun focusPostUser(activity: CommunityPostDetailActivity) {
    activity.postEntity?.user?.id?.let {
        ServiceManager.instant.focusUser(it)
    }
    activity.updateFocusUI(true)
}
