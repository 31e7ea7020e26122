/*
 * Turns login input into ServiceManager calls for the UI. login forwards its five arguments
 * unchanged, while thirdPartyLogin packs the third-party account details into a UserInfoRqEntity.
 * Both wrap the service call in request along with the inherited _loadStateLiveData, so the two
 * calls share one load-state holder.
 */
package com.zaltevex.core.ui.pages.activitys.login

import androidx.hilt.lifecycle.ViewModelInject
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.zaltevex.core.entity.request.UserInfoRqEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager

class LoginModel @ViewModelInject constructor(
    private val serviceManager: ServiceManager
) : BaseViewModel() {

    companion object {
        const val PLATFORM_QQ: String = "qq"
        const val PLATFORM_WECHAT: String = "wechat"
        const val PLATFORM_UMENG: String = "umeng"
    }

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

    fun thirdPartyLogin(
        platform: String,
        openid: String,
        unionid: String,
        nickname: String,
        avatar: String
    ) =
        request(_loadStateLiveData){
            serviceManager.thirdPartyLogin(
                UserInfoRqEntity(
                    platform, UserInfoRqEntity.UserInfo(avatar,nickname,openid,unionid)
                )
            )
        }
}
