/*
 * Holds the state for a community post detail screen and forwards its actions to ServiceManager
 * through the shared request helper, which reports each call's result into a LiveData. Comment
 * loading is the only stateful flow: a private PageInfo cursor and the sort-type LiveData together
 * decide which page and order are fetched next, so a refresh must reset paging before new pages
 * are read. Likes, follows and subscriptions pass a fresh, unretained MutableLiveData, so the
 * screen cannot observe their outcome. Danmaku data is fetched as a raw body and parsed with Gson
 * into a list.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.solvevo.architecture_core.http.LoadState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.entity.response.CommentWrapEntity
import com.zaltevex.core.entity.response.DanmakuEntity
import com.zaltevex.core.entity.response.HasFocusUserEntity
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.utils.PageInfo
import com.zaltevex.core.utils.doJsonByResponseBody
import okhttp3.ResponseBody

/**
 * ServiceManager arrives through Hilt's ViewModelInject constructor injection.
 */
class CommunityPostDetailModel @ViewModelInject constructor(
    val serviceManager: ServiceManager
) : BaseViewModel() {


    companion object {
        /***
         * 评论排序方式 热门
         */
        const val COMMENT_SORT_HOT = "hot"
        /***
         * 评论排序方式 最新
         */
        const val COMMENT_SORT_LATEST = "latest"
    }

    /***
     * 分页查询请求实体
     */
    private var commentPageInfo: PageInfo =
        PageInfo()

    /***
     * 查询类型
     */
    val commentSortTypeLiveData: MutableLiveData<String> = MutableLiveData()

    /***
     * 评论数据
     */
    val commentWrapEntityLoadStateLiveData: MutableLiveData<LoadState<CommentWrapEntity>> =
        MutableLiveData()

    /**
     * Shared by commentPost and replyComment, so an observer cannot tell from this LiveData alone
     * which of the two produced a result.
     */
    val postCommentLoadStateLiveData: MutableLiveData<LoadState<CommentEntity>> =
        MutableLiveData()

    /***
     * 帖子社区实体
     */
    val communityTypeLoadStateLiveData: MutableLiveData<LoadState<PostTypeEntity>> =
        MutableLiveData()

    val judgeHasFocusUserLoadStateLiveData: MutableLiveData<LoadState<HasFocusUserEntity>> =
        MutableLiveData()

    /**
     * Holds a plain BigImageInfo, not a LoadState, so it carries no loading or error state.
     */
    val getBigImageFileLoadStateLiveData: MutableLiveData<CommunityPostDetailActivity.BigImageInfo> =
        MutableLiveData()

    val danmakuLoadStateLiveData: MutableLiveData<LoadState<List<DanmakuEntity>>> =
        MutableLiveData()

    /**
     * Set only by switchDanmakuState and not read elsewhere in this class.
     */
    var danmakuOpenLiveData: MutableLiveData<Boolean> = MutableLiveData()


    fun judgeHasFocusUser(userId: String) {
        request(judgeHasFocusUserLoadStateLiveData) {
            serviceManager.judgeHasFocusUser(userId)
        }
    }

    /***
     * 帖子浏览
     */
    fun postBrowse(postId: String) {
        request(MutableLiveData()) {
            serviceManager
        }
    }

    /***
     * 获取帖子社区实体
     */
    fun getCommunityType(postId: String) {
        request(communityTypeLoadStateLiveData) {
            serviceManager.getCommunityType(postId)
        }
    }

    /***
     * 获取评论数据
     */
    fun getCommentData(postId: String, isRefresh: Boolean = false) {
        request(
            commentWrapEntityLoadStateLiveData
        ) {
            // The reset runs inside the request block, before the page number is read, so a
            // refresh always asks for the page that follows the reset state.
            if (isRefresh) {
                commentPageInfo.reset()
            }

            // A sort type that was never set is sent as hot, which matches switchCommentForSort
            // treating null as hot.
            val sortCode: String = commentSortTypeLiveData.value ?: COMMENT_SORT_HOT
            val entity = serviceManager.getCommunityPostComments(
                postId,
                sortCode,
                commentPageInfo.tempNextPage(),
                PageInfo.PAGE_SIZE
            )

            // The cursor advances only after the service call returns; if that call throws, this
            // line is skipped and the same page is requested again next time.
            commentPageInfo.nextPage()

            return@request entity
        }
    }

    /***
     * 切换评论排序
     */
    fun switchCommentForSort() {
        // Null or empty counts as the implied hot default, so the first switch goes to latest.
        // Switching does not reset paging; callers must pass isRefresh = true on the next
        // getCommentData call to start the new order from the beginning.
        if (commentSortTypeLiveData.value.isNullOrEmpty()) {
            commentSortTypeLiveData.value = COMMENT_SORT_LATEST
        } else {
            // Hot becomes latest; latest or any other value becomes hot.
            commentSortTypeLiveData.value = if (commentSortTypeLiveData.value == COMMENT_SORT_HOT) {
                COMMENT_SORT_LATEST
            } else {
                COMMENT_SORT_HOT
            }
        }
    }

    /***
     * 评论帖子
     */
    fun commentPost(topicId: String, comment: String) {
        request(postCommentLoadStateLiveData) {
            // The two empty lists are sent with every comment, so no extra items are ever attached
            // from here.
            serviceManager.commentPost(topicId, comment, listOf(), listOf())
        }
    }

    /***
     * 回复评论
     */
    fun replyComment(parentCommentId: String, comment: String) {
        request(postCommentLoadStateLiveData) {
            serviceManager.replyPostComment(parentCommentId, comment, listOf(), listOf())
        }
    }

    /***
     * 通过用户id关注用户
     */
    fun focusUser(userId: String) {
        // The fresh LiveData is not kept anywhere, so the result of this and the following like
        // and subscribe calls is never delivered to the screen.
        request(MutableLiveData()) {
            serviceManager.focusUser(userId)
        }
    }

    /***
     * 社区帖子取消点赞
     */
    fun cancelSupportPost(postId: String) {
        request(MutableLiveData()) {
            serviceManager.cancelSupportPost(postId)
        }
    }

    /***
     * 社区帖子点赞
     */
    fun supportPost(postId: String) {
        request(MutableLiveData()) {
            serviceManager.supportPost(postId)
        }
    }

    /***
     * 社区帖子评论点赞
     */
    fun supportComment(commentId: String) {
        request(MutableLiveData()) {
            serviceManager.supportPostComment(commentId)
        }
    }

    /***
     * 社区帖子评论取消点赞
     */
    fun cancelSupportComment(commentId: String) {
        request(MutableLiveData()) {
            serviceManager.cancelSupportPostComment(commentId)
        }
    }

    /***
     * 关注社区
     */
    fun subscribeCommunity(communityId: String) {
        request(MutableLiveData()) {
            serviceManager.subscribeCommunity(communityId)
        }
    }

    /***
     * 获取弹幕数据
     */
    fun getDanmaku(url: String?) {
        // A null or empty URL returns before any request starts, and danmakuLoadStateLiveData
        // keeps its previous value.
        if (url.isNullOrEmpty()) {
            return
        }

        request(danmakuLoadStateLiveData) {
            // The !! throws inside the request block when the service returns a null body.
            val body: ResponseBody = serviceManager.getDanmaku(url)!!

            val jsonStr = doJsonByResponseBody(body)

            // The anonymous TypeToken keeps the List<DanmakuEntity> generic type, so Gson builds
            // DanmakuEntity items rather than untyped maps.
            Gson().fromJson(jsonStr, object : TypeToken<List<DanmakuEntity>>() {}.type)

        }

    }

    fun switchDanmakuState(open: Boolean) {
        danmakuOpenLiveData.value = open
    }

    /***
     * 获取最后一次评论的分页页码
     */
    fun getCommentPageIndex(): Int {
        // After a successful getCommentData call this is the page value left by nextPage, so it
        // reflects the cursor after the most recent load.
        return commentPageInfo.page
    }

}
