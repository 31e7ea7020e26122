/*
 * Backs the comment detail screen with network calls that load sub-comments page by page, post a
 * reply, and like or unlike a comment. Each method picks between two ServiceManager endpoints by
 * commentType: the literal "news_type" goes to the news calls and any other value goes to the post
 * calls. Results pass through request into LiveData: _loadStateLiveData for pages,
 * replyCommentLoadStateLiveData for replies and supportCommentLoadStateLiveData for likes.
 * pageInfo is kept between getComments calls, so repeated calls move forward through the pages.
 */
package com.zaltevex.core.ui.pages.activitys.commentDetail

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.solvevo.architecture_core.http.LoadState
import com.zaltevex.core.entity.request.ImageRqEntity
import com.zaltevex.core.entity.request.VideoRqEntity
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.utils.PageInfo

class CommentDetailModel @ViewModelInject constructor(val serviceManager: ServiceManager) :
    BaseViewModel() {
    private var pageInfo = PageInfo()

    val supportCommentLoadStateLiveData = MutableLiveData<LoadState<Any>>()
    val replyCommentLoadStateLiveData = MutableLiveData<LoadState<CommentEntity>>()

    fun disSupportComment(commentId: String, commentType: String) {
        request(MutableLiveData<LoadState<Any>>()) {
            if (commentType == "news_type") {
                serviceManager.cancelSupportComment(commentId)
            } else {
                serviceManager.cancelSupportPostComment(commentId)
            }
        }
    }

    fun getComments(commentId: String, commentType: String) {
        request(_loadStateLiveData) {
            // The page is only peeked here, and nextPage runs after the service call returns. If
            // the call throws, the cursor does not move, so the next call asks for the same page
            // again.
            val page = pageInfo.tempNextPage()
            val commentPagingEntity = if (commentType != "news_type") {
                // Sub-comments are requested in "latest" order, PageInfo.PAGE_SIZE items per page.
                serviceManager.getPostSubCommends(commentId, "latest", page, PageInfo.PAGE_SIZE)
            } else {
                serviceManager.getSubCommends(commentId, "latest", page, PageInfo.PAGE_SIZE)
            }
            pageInfo.nextPage()
            if (commentPagingEntity?.data?.isNullOrEmpty() != false) {
            }
            commentPagingEntity
        }
    }

    /*
    * 回复评论
    * */
    fun replyComment(parentCommentId: String, comment: String, commentType: String) {
        request(replyCommentLoadStateLiveData) {
            // Replies carry text only: images and videos are always sent as empty lists.
            val images = emptyList<ImageRqEntity>()
            val videos = emptyList<VideoRqEntity>()
            if (commentType == "news_type") {
                serviceManager.replyComment(parentCommentId, comment, images, videos)
            } else {
                serviceManager.replyPostComment(parentCommentId, comment, images, videos)
            }
        }
    }

    fun supportComment(commentId: String, commentType: String) {
        request(supportCommentLoadStateLiveData) {
            if (commentType == "news_type") {
                serviceManager.supportComment(commentId)
            } else {
                serviceManager.supportPostComment(commentId)
            }
        }
    }
}
