/*
 * Backs the community list screen: it loads pages of posts, adds or removes support on a post, and
 * fetches playback credentials, with each call wrapped in request. Post paging depends on one
 * PageInfo shared by every getPosts call.
 */
package com.zaltevex.core.ui.pages.fragments.communityListFragment

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.solvevo.architecture_core.http.LoadState
import com.zaltevex.core.entity.response.AliYunSTSParamsEntity
import com.zaltevex.core.entity.response.PostWrapEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.utils.PageInfo

/**
 * 描述: 社区列表相关数据请求
 */
class CommunityFragmentModel @ViewModelInject constructor(val serviceManager: ServiceManager) :
    BaseViewModel() {

    /**
     * 返回阿里云播放所需秘钥与地址
     */
    val playStsLoadStateLiveData = MutableLiveData<LoadState<AliYunSTSParamsEntity?>>()

    private val postPageInfo = PageInfo()

    fun getPosts(
        nodeId: String,
        order: String,
        isRefresh: Boolean = false,
    ) {
        request(_loadStateLiveData) {
            if (isRefresh) {
                // A refresh resets paging before the fetch, so it starts again from the first
                // page.
                postPageInfo.reset()
            }
            val entity: PostWrapEntity? = serviceManager.getCommunityPosts(
                nodeId,
                page = postPageInfo.tempNextPage().toString(), order = order
            )
            // The page advances only after the fetch returns; if the call throws, this line is
            // skipped and the next call asks for the same page.
            postPageInfo.nextPage()
            entity?.data
        }
    }

    fun supportPost(postId: String) {
        // The result goes to a new LiveData that nothing observes.
        request(MutableLiveData()) {
            serviceManager.supportPost(postId)
        }
    }

    fun cancelSupportPost(postId: String) {
        request(MutableLiveData()) {
            serviceManager.cancelSupportPost(postId)
        }
    }

    fun getAliYunSTSPlay() {
        request(playStsLoadStateLiveData) {
            serviceManager.getAliYunSTSPlay()
        }
    }
}
