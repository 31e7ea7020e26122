/*
 * Backs an SMS login screen. A boolean live data records whether the phone-input step is showing,
 * and switchStep flips it. login forwards the entered details to ServiceManager.login inside
 * request, using the inherited _loadStateLiveData.
 */
package com.zaltevex.core.ui.pages.activitys.login

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager

class SmsLoginModel @ViewModelInject constructor(
    private val serviceManager: ServiceManager
) : BaseViewModel() {

    companion object {
        const val PLATFORM_QQ: String = "qq"
        const val PLATFORM_WECHAT: String = "wechat"
        const val PLATFORM_UMENG: String = "umeng"
    }

    var isInputPhoneStepLiveData = MutableLiveData<Boolean>(true)

    fun login(
        platform: String,
        profileId: String,
        phone: String,
        token: String,
        verifyId: String
    ) =
        request(_loadStateLiveData){
            serviceManager.login(platform, profileId, phone, token, verifyId)
        }

    fun switchStep() {
        // The !! relies on the value never being set to null. It starts as true, so successive
        // calls give false, true, false.
        isInputPhoneStepLiveData.value = isInputPhoneStepLiveData.value!!.not()
    }
}
