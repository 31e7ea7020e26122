/*
 * Loads pages of topics for a node from ServiceManager.getTopics. The page position is kept in a
 * PageInfo that belongs to the view model, so it outlives the fragment's views. request publishes
 * load states to _loadStateLiveData, which the fragment observes. A local generator builds sample
 * NewsItemEntity pages.
 */
package com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment

import androidx.hilt.lifecycle.ViewModelInject
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.zaltevex.core.entity.response.NewsItemEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.utils.PageInfo

class SubLGViewModel @ViewModelInject constructor(
    val serviceManager: ServiceManager
) : BaseViewModel() {

    private val pageInfo = PageInfo()

    /**
     * 得到Mock数据
     */
    private fun mockData(pageIndex: Int): MutableList<NewsItemEntity> {
        val list = mutableListOf<NewsItemEntity>()
        // Page indices 0 to 2 each yield 20 entries, and any index from 3 up throws instead. Even
        // and odd entries differ in their image, and each gets two random values from 100 to 360.
        if (pageIndex >= 3) {
            //这个是放到第三页 直接抛出业务异常
            throw Throwable("测试错误")
        }
        for (index in 1..20) {
            if (index % 2 == 0) {
                list.add(
                    NewsItemEntity(
                        "$index, 知识表示学习如何解决基于网格形式的知识面临的挑战？",
                        "https://w.wallhaven.cc/full/m9/wallhaven-m9qq5k.png",
                        (100..360).random(),
                        (100..360).random())
                )
            } else {
                list.add(
                    NewsItemEntity("$index, 知识表示学习如何解决基于网格形式的知识面临的挑战？",
                        "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg.ivsky.com%2Fimg%2Ftupian%2Ft%2F201612%2F06%2Fdongwu_huihua_beijing-004.jpg&refer=http%3A%2F%2Fimg.ivsky.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1618729705&t=da049560b4cdd32c7f0d2708b15cd295",
                        (100..360).random(),
                        (100..360).random())
                )
            }
        }
        return list
    }

    /**
     * A refresh resets paging before the page is read. The position only advances after getTopics
     * returns, so a call that throws leaves the page unchanged and the next load-more asks for the
     * same page again.
     */
    fun getNewsList(nodeId: String,isRefresh: Boolean = false) = request(_loadStateLiveData) {
        if (isRefresh) {
            pageInfo.reset()
        }

        val tempNextPage = pageInfo.tempNextPage()
        return@request serviceManager.getTopics(nodeId = nodeId, page = tempNextPage).apply {
            pageInfo.nextPage()
        }
    }
}
