/*
 * Holds community data that several pages share. publishPostSuccess packs a post and its node id
 * into a map and pushes it through the live data to observers. The subscribe methods pass a
 * community id to the service manager inside request.
 */
package com.zaltevex.core.ui.pages.activitys.community

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager

/**
 * 功能：社区界面公共数据
 */

class CommunityShareModel :BaseViewModel {
    @ViewModelInject
    constructor(serviceManager : ServiceManager):super(){
        this.serviceManager = serviceManager
    }

    companion object{
        /**
         * Observers read the published map's values by these keys and must cast them back to
         * PostEntity and String.
         */
        const val POSTENTITY_KEY = "postEntity"
        const val NODEID_KEY = "nodeId"
    }

    val _publishPostSuccessLiveData: MutableLiveData<Map<String,Any>> = MutableLiveData<Map<String,Any>>()
    val publishPostSuccessLiveData: LiveData<Map<String,Any>> = _publishPostSuccessLiveData

    fun publishPostSuccess(postEntity:PostEntity,nodeId:String){
        // setValue must run on the main thread; each call replaces the previous map.
        _publishPostSuccessLiveData.value = mapOf(
            POSTENTITY_KEY to postEntity,
            NODEID_KEY to nodeId
        )
    }

    val serviceManager: ServiceManager

    fun subscribeCommunity(communityId:String){
        // A fresh MutableLiveData is created per call, so this model keeps no result.
        request(MutableLiveData()) {
            serviceManager.subscribeCommunity(communityId)
        }
    }

    fun unsubscribeCommunity(communityId:String){
        request(MutableLiveData()){
            serviceManager.unsubscribeCommunity(communityId)
        }
    }
}
