/*
 * Queries whether the user with this id is followed and passes the result to the activity. A null
 * reply counts as not followed.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import com.zaltevex.core.http.service.ServiceManager

/**
 * 获取当前的关注状态
 */
internal suspend fun loadFocusState(id: String, activity: CommunityPostDetailActivity) {
    val focusUser = ServiceManager.instant.judgeHasFocusUser(id)
    activity.updateFocusUI(focusUser?.has_followed ?: false)
}
