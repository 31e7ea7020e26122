/*
 * Backs the search result screen: each method runs ServiceManager calls inside request, which
 * publishes the outcome as a LoadState to the LiveData it is given, for the UI to observe. The
 * combined search runs three queries at once and merges them into one map. The user, news and post
 * list loaders page through results with a single shared PageInfo. Follow and like calls pass a
 * new MutableLiveData that nothing here keeps, so their state is not exposed.
 */
package com.zaltevex.core.ui.pages.activitys.search.resultFragment

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.solvevo.architecture_core.http.LoadState
import com.zaltevex.core.entity.response.OtherUserInfoEntity
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.entity.response.SearchHotWordEntity
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.utils.PageInfo
import kotlinx.coroutines.async

class SearchResultModel @ViewModelInject constructor(
    val serviceManager: ServiceManager
) : BaseViewModel() {

    /**
     * Shared by getRelatedUsers, getNews and getPosts, so a load without isRefresh continues from
     * whichever page any of them reached last.
     */
    private val pageInfo = PageInfo()

    // 相关用户
    var relatedUsersLoadStateLiveData = MutableLiveData<LoadState<List<OtherUserInfoEntity>>>()

    // 相关新闻
    var newsLoadStateLiveData = MutableLiveData<LoadState<List<Topic>>>()

    // 相关贴子
    var postLoadStateLiveData = MutableLiveData<LoadState<List<PostEntity>>>()

    // 综合搜罗
    var compSearchLoadStateLiveData = MutableLiveData<LoadState<Map<String, Any?>>>()

    // 热门搜索列表
    var searchHotWordsLoadStateLiveData =
        MutableLiveData<LoadState<List<SearchHotWordEntity>?>>()


    // 获取综合搜罗列表数据
    fun comprehensiveSearch(searchStr: String) {
        request(compSearchLoadStateLiveData) {
            // All three calls start before the first await, so they run concurrently. Each asks
            // for page 1 only, with 10 users, 3 news items and 3 posts.
            val userListDeferred = async {
                serviceManager.searchUsers(
                    searchStr = searchStr,
                    limit = 10,
                    page = 1
                )
            }

            val newsListDeferred = async {
                serviceManager.searchNews(
                    searchStr = searchStr,
                    limit = 3,
                    page = 1
                )
            }

            val postListDeferred = async {
                serviceManager.searchPosts(
                    searchStr = searchStr,
                    limit = 3,

                    page = 1
                )
            }

            val userList = userListDeferred.await()
            val newsList = newsListDeferred.await()
            val postList = postListDeferred.await()

            // Consumers read the result by the keys "user", "news" and "post". A null response
            // leaves the key present with a null value.
            mapOf(
                "user" to userList?.data,
                "news" to newsList?.data,
                "post" to postList?.data
            )
        }
    }

    // 获取相关用户列表
    fun getRelatedUsers(searchStr: String, isRefresh: Boolean = false) {
        request(relatedUsersLoadStateLiveData) {
            if (isRefresh) pageInfo.reset()
            // The page is only peeked here. nextPage runs after searchUsers returns, so if the
            // call throws, the counter stays put and the same page is requested again.
            val tempPage = pageInfo.tempNextPage()
            val relatedUsers = serviceManager.searchUsers(searchStr, limit = PageInfo.PAGE_SIZE, page = tempPage)
            pageInfo.nextPage()

            relatedUsers?.data
        }
    }

    // 获取相关新闻列表
    fun getNews(searchStr: String, isRefresh: Boolean = false) {
        request(newsLoadStateLiveData) {
            // Same paging order as getRelatedUsers: reset on refresh, peek the page, call, then
            // advance.
            if (isRefresh) pageInfo.reset()
            val tempPage = pageInfo.tempNextPage()
            val relatedNews = serviceManager.searchNews(searchStr, limit = PageInfo.PAGE_SIZE, page = tempPage)
            pageInfo.nextPage()

            relatedNews?.data
        }
    }

    // 获取相关贴子列表
    fun getPosts(searchStr: String, isRefresh: Boolean = false) {
        request(postLoadStateLiveData) {
            // Same paging order as getRelatedUsers, on the shared counter.
            if (isRefresh) pageInfo.reset()
            val tempPage = pageInfo.tempNextPage()
            val relatedPosts = serviceManager.searchPosts(searchStr, limit = PageInfo.PAGE_SIZE, page = tempPage)
            pageInfo.nextPage()

            relatedPosts?.data
        }
    }

    // 关注
    fun focusUser(userId: String) {
        // The LiveData is created inline and discarded, so the follow result is not observed.
        request(MutableLiveData()) {
            serviceManager.focusUser(userId)
        }
    }

    // 取消关注
    fun unfocusUser(userId: String) {
        request(MutableLiveData()) {
            serviceManager.unfocusUser(userId)
        }
    }

    // 获取热门搜索词
    fun getHotSearchWords() {
        request(searchHotWordsLoadStateLiveData) {
            // Asks for 10 hot search words.
            serviceManager.getSearchHotWords(10)
        }
    }

    //论坛帖子点赞
    fun supportPost(postId: String) {
        request(MutableLiveData()) {
            serviceManager.supportPost(postId)
        }
    }

    //论坛帖子取消点赞
    fun cancelSupportPost(postId: String) {
        request(MutableLiveData()) {
            serviceManager.cancelSupportPost(postId)
        }
    }
}
