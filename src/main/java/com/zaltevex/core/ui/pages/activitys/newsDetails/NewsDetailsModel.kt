/*
 * Backs a news detail screen by loading the topic, its related topics, paged comments and a
 * danmaku file through ServiceManager, and by sending comments, replies and likes. Each call runs
 * inside request together with a LiveData of LoadState, and the view observes those LiveData
 * fields for results. The comment sort choice and the comment paging state stay in this view
 * model, so each comment page follows the current sort and the last page already loaded.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.solvevo.architecture_core.http.LoadState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.entity.response.CommentWrapEntity
import com.zaltevex.core.entity.response.DanmakuEntity
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.utils.PageInfo
import com.zaltevex.core.utils.doJsonByResponseBody

class NewsDetailsModel @ViewModelInject constructor(
    val serviceManager: ServiceManager
) : BaseViewModel() {

    companion object {
        /**
         * 最新排序
         **/
        const val COMMENT_SORT_LATEST = "latest"

        /**
         * 最热排序
         **/
        const val COMMENT_SORT_HOT = "hot"
    }

    /**
     * 评论分页工具
     **/
    private var commentPageInfo = PageInfo()
    /**
     * 弹幕开关状态
     **/
    var danmakuOpenLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * 评论排序状态
     **/
    val commentSortTypeLiveData: MutableLiveData<String> = MutableLiveData()
    // 获取评论
    val commentWrapEntityLoadStateLiveData: MutableLiveData<LoadState<CommentWrapEntity>> =
        MutableLiveData()
    // 评论点赞
    val supportCommentLoadStateLiveData: MutableLiveData<LoadState<Any>> = MutableLiveData()
    // 话题/新闻信息
    val topicLoadStateLiveData: MutableLiveData<LoadState<Topic>> = MutableLiveData()
    // 相关话题
    val topicsRelatedLoadStateLiveData: MutableLiveData<LoadState<List<Topic>>> = MutableLiveData()
    // 添加评论；回复评论;
    val topicCommentLoadStateLiveData: MutableLiveData<LoadState<CommentEntity>> = MutableLiveData()
    // 弹幕
    val danmakuLoadStateLiveData: MutableLiveData<LoadState<List<DanmakuEntity>>> =
        MutableLiveData()

    /**
     * 评论新闻
     **/
    fun commentNews(topicId: String, comment: String) {
        // Both new comments and replies report to topicCommentLoadStateLiveData, so an observer
        // cannot tell from the result alone which action produced it.
        request(topicCommentLoadStateLiveData){
            serviceManager.commentNews(
                topicId, comment, listOf(), listOf()
            )
        }
    }

    /**
     * 取消点赞-评论
     **/
    fun disSupportComment(commentId: String) {
        // The LiveData here is created for this call and kept nowhere, so no observer sees the
        // outcome; nonsupportNews and supportNews work the same way.
        request(MutableLiveData()){
            serviceManager.cancelSupportComment(commentId)
        }
    }

    /**
     * 获取新闻评论
     **/
    fun getCommentData(topicId: String, isRefresh: Boolean = false) {
        request(commentWrapEntityLoadStateLiveData){
            // A refresh resets paging before the request, so the first page is fetched again.
            if (isRefresh) {
                commentPageInfo.reset()
            }
            // With no sort chosen yet, the hot order is used.
            serviceManager.getNewsCommends(
                topicId,
                commentSortTypeLiveData.value ?: COMMENT_SORT_HOT,
                commentPageInfo.tempNextPage()
            ).apply {
                // The page only advances after the call returns; if it throws, apply never runs,
                // so a retry asks for the same page again.
                commentPageInfo.nextPage()
            }
        }
    }

    /**
     * 获取评论页数
     **/
    fun getCommentPageIndex() = commentPageInfo.page

    /**
     * 获取弹幕文件
     **/
    fun getDanmaku(url: String?) {
        // A null or empty URL is ignored and no load state is posted.
        url ?: return
        if (url.isEmpty()) return
        request(danmakuLoadStateLiveData){
            val result = serviceManager.getDanmaku(url)
            // The anonymous TypeToken subclass keeps the List<DanmakuEntity> type argument at
            // runtime, so Gson can build typed elements despite erasure.
            val type = object : TypeToken<List<DanmakuEntity>>() {}.type
            // A null response makes the !! operator throw inside the request block.
            Gson().fromJson(doJsonByResponseBody(result!!), type)
        }
    }

    /**
     * 获取新闻信息
     **/
    fun getTopicInfo(topicId: String) {
        request(topicLoadStateLiveData){
            serviceManager.getTopic(topicId)
        }
    }

    /**
     * 获取相关话题
     **/
    fun getTopicsRelated(topicId: String) {
        request(topicsRelatedLoadStateLiveData){
            serviceManager.getTopicRelated(topicId)
        }
    }

    /**
     * 取消点赞-新闻
     **/
    fun nonsupportNews(topicId: String) {
        request(MutableLiveData()){
            serviceManager.nonsupportNews(topicId)
        }
    }

    /**
     * 评论回复
     **/
    fun replyComment(parentCommentId: String, comment: String) {
        request(topicCommentLoadStateLiveData){
            serviceManager.replyComment(
                parentCommentId,
                comment,
                listOf(),
                listOf()
            )
        }
    }

    /**
     * 点赞-评论
     **/
    fun supportComment(commentId: String) {
        request(supportCommentLoadStateLiveData){
            serviceManager.supportComment(commentId)
        }
    }

    /**
     * 点赞-新闻
     **/
    fun supportNews(topicId: String) {
        request(MutableLiveData()){
            serviceManager.supportNews(topicId)
        }
    }

    /**
     * 切换排序
     */
    fun switchCommentForSort() {
        // An unset sort counts as hot, matching the default in getCommentData, so the first switch
        // moves to latest.
        if (commentSortTypeLiveData.value.isNullOrEmpty()) {
            commentSortTypeLiveData.value = COMMENT_SORT_LATEST
            return
        }
        // Any value other than hot, including latest, switches to hot, so the two orders
        // alternate.
        if (commentSortTypeLiveData.value == COMMENT_SORT_HOT) {
            commentSortTypeLiveData.value = COMMENT_SORT_LATEST
        } else {
            commentSortTypeLiveData.value = COMMENT_SORT_HOT
        }
    }

    /**
     * 切换弹幕开关
     */
    fun switchDanmakuState(open: Boolean) {
        danmakuOpenLiveData.value = open
    }

    /**
     * 手动设置新闻信息
     **/
    fun setNewsDetail(topic: Topic?) {
        // The LiveData value is set directly without a network call, so this must run on the main
        // thread. A null topic is still wrapped as a success.
        topicLoadStateLiveData.value = LoadState.Success(topic)
    }
}
