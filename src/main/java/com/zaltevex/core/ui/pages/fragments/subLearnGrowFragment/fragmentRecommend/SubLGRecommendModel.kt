/*
 * Loads a paged topic list for a node through ServiceManager, with request publishing the outcome
 * to the base class's load-state LiveData. A single PageInfo carries the paging position across
 * calls. A refresh resets it first, the fetch uses tempNextPage, and nextPage runs only after
 * getTopics returns without throwing. A private generator builds twenty fake items per page.
 */
package com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend

import androidx.hilt.lifecycle.ViewModelInject
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.zaltevex.core.entity.response.NewsItemEntity
import com.zaltevex.core.entity.response.TopicsWrapEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.utils.PageInfo

class SubLGRecommendModel @ViewModelInject constructor(val serviceManager: ServiceManager) :
    BaseViewModel() {
    /**
     * Lives as long as the view model, so successive getNewsList calls continue from the page
     * reached by the last successful fetch.
     */
    private val pageInfo = PageInfo()
    fun getNewsList(nodeId: String, isRefresh: Boolean = false) {
        request(_loadStateLiveData) {
            // The reset must come before tempNextPage is read so that the refresh request uses the
            // reset position.
            if (isRefresh) {
                pageInfo.reset()
            }
            serviceManager.getTopics(nodeId, pageInfo.tempNextPage())
                .apply {
                    // Advancing here, after the call returned, keeps a thrown error from moving
                    // the page forward.
                    pageInfo.nextPage()
                    return@request this
                }
        }
    }

    // Builds fake news items for testing; pages from 3 on fail with an error.
    private fun mockData(pageIndex: Int): List<NewsItemEntity> {
        val dataList = mutableListOf<NewsItemEntity>()
        if (pageIndex >= 3) {
            throw Throwable("测试错误")
        }
        for (i in 1..20) {


            // Even i and odd i get different image addresses; both get two random numbers in
            // 100..360.
            if (i % 2 == 0) {
                dataList.add(
                    NewsItemEntity(
                        "$i, 知识表示学习如何解决基于网格形式的知识面临的挑战？",
                        "https://w.wallhaven.cc/full/m9/wallhaven-m9qq5k.png",
                        (100..360).random(),
                        (100..360).random(),
                    )
                )
            } else {
                dataList.add(
                    NewsItemEntity(
                        "$i, 知识表示学习如何解决基于网格形式的知识面临的挑战？",
                        "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg.ivsky.com%2Fimg%2Ftupian%2Ft%2F201612%2F06%2Fdongwu_huihua_beijing-004.jpg&refer=http%3A%2F%2Fimg.ivsky.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1618729705&t=da049560b4cdd32c7f0d2708b15cd295",
                        (100..360).random(),
                        (100..360).random(),
                    )
                )
            }
        }
        return dataList
    }

}
