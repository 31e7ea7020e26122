/*
 * Fetches one user's profile by id and publishes the load state and result to a LiveData of its
 * own rather than the base model's shared one.
 */
package com.zaltevex.core.ui.pages.fragments.tabMyFragment

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.solvevo.architecture_core.http.LoadState
import com.zaltevex.core.entity.response.UserInfoEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager

class MyFragmentModel @ViewModelInject constructor(
    val serviceManager: ServiceManager
) : BaseViewModel() {

    /**
     * Observers of the profile watch this field; the inherited load state is not touched by
     * getUserInfo.
     */
    val userInfoLoadStateLiveData= MutableLiveData<LoadState<UserInfoEntity>>()

    fun getUserInfo(userId:String){
        request(
            loadState = userInfoLoadStateLiveData
        ){
            serviceManager.getUserInfo(userId)
        }
    }

}
