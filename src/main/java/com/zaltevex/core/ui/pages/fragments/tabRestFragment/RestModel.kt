/*
 * Builds the sectioned subject list by fetching the recommended node and the normal node list
 * concurrently and waiting for both. It then flattens them into header and child rows for a
 * section adapter. Progress and result go through the base model's shared load state.
 */
package com.zaltevex.core.ui.pages.fragments.tabRestFragment

import androidx.hilt.lifecycle.ViewModelInject
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.entity.response.PostTypeSectionEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import kotlinx.coroutines.async

class RestModel @ViewModelInject constructor(val serviceManager: ServiceManager) : BaseViewModel() {

    fun getSubjectNodes() {
        request(_loadStateLiveData) {
            // Both requests start before either is awaited, so they run in parallel within the
            // request block.
            val asyncRecommend = async { serviceManager.getCommunityRecommendData() }
            val asyncNormal = async { serviceManager.getCommunityTypeList() }
            mergeData(
                asyncRecommend.await(),
                asyncNormal.await()
            )
        }
    }
    /**
     * @param postTypeEntityRecommend 今日推荐的热门Node
     * @param postTypeEntityList 这一栏数据正常
     */
   fun  mergeData(postTypeEntityRecommend: PostTypeEntity?,postTypeEntityList:List<PostTypeEntity>?):List<PostTypeSectionEntity>{
        // Without a normal list nothing is shown, even if a recommendation arrived.
        if (postTypeEntityList==null||postTypeEntityList.isEmpty()) return emptyList()
        //先将postTypeEntityRecommend与postTypeEntityList合并到一个集合中

        var resultData=if (postTypeEntityRecommend!=null)postTypeEntityList.toMutableList().apply {
          //加上推荐
          add(0,postTypeEntityRecommend)
        }else postTypeEntityList
        //将 List<PostTypeEntity> 转换成 List<PostTypeSectionEntity>
       val dataList:MutableList<PostTypeSectionEntity> = mutableListOf()
       // Each node yields one header row followed by one untitled row per child. For example, a
       // recommendation with one child plus one type with no children gives three rows: header,
       // child, and a header flagged empty.
       resultData.forEach {
          dataList.add(PostTypeSectionEntity(it.title,it.children.isNullOrEmpty(),it))
          it.children.forEach { node->
              dataList.add(PostTypeSectionEntity("",false,node))
          }
       }
        return dataList
    }
}
