/*
 * Removes the bookmark on the activity's current post through the service, then stores a copy
 * marked not bookmarked and shows a toast.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import com.solvevo.architecture_core.ext.toast
import com.zaltevex.core.R
import com.zaltevex.core.http.service.ServiceManager

/**
 * 取消收藏帖子
 */
internal suspend fun cancelCollectPost(activity: CommunityPostDetailActivity) {
    // Throws if postEntity is null. If this request throws, the state update and toast below are
    // skipped.
    ServiceManager.instant.cancelCollectPost(activity.postEntity!!.id)
    activity.postEntity = activity.postEntity?.copy(is_bookmarked = false)
    toast(R.string.cancel_collected)
}
