/*
 * Holds app-wide user and red-dot state and shares it through LiveData. checkLoginState asks the
 * server for the current user and passes the result to setUserInfo, which publishes it and then
 * branches on null: a user is stored, tagged in crash reports and push, and red dots are fetched;
 * null zeroes the red dots, drops the push alias and deletes the stored profile. The clear methods
 * send one key to the server and publish the red-dot entity it returns.
 */
package com.zaltevex.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.solvevo.architecture_core.util.MMKVUtil
import com.tencent.bugly.crashreport.CrashReport
import com.zaltevex.core.di.GlobalEntryPoint
import com.zaltevex.core.entity.response.ReddotEntity
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getUserProfile

import com.kunminx.architecture.ui.callback.UnPeekLiveData
import app.push.PushHelper

import dagger.hilt.android.EntryPointAccessors

class GlobalViewModel : BaseViewModel() {
    var serviceManager: ServiceManager // dagger 依赖注入

    /**
     * Built with null allowed, so setUserInfo(null) can publish a logged-out state to observers.
     */
    private val _userInfoLiveData: UnPeekLiveData<UserInfoProfileEntity>
    val userInfoLiveData: UnPeekLiveData<UserInfoProfileEntity>

    private val _reddotMessageLiveData = MutableLiveData<ReddotEntity>()
    val reddotMessageLiveData: LiveData<ReddotEntity> = _reddotMessageLiveData

    init {
        // ServiceManager comes from a Hilt entry point on MyApplication.INSTANCE, so INSTANCE must
        // be assigned before this view model is constructed.
        val globalEntryPoint =
            EntryPointAccessors.fromApplication(MyApplication.INSTANCE, GlobalEntryPoint::class.java)
        serviceManager = globalEntryPoint.serviceManager

        _userInfoLiveData =
            UnPeekLiveData.Builder<UserInfoProfileEntity>().setAllowNullValue(true).create()

        userInfoLiveData = _userInfoLiveData
    }

    fun checkLoginState() {
        request(_loadStateLiveData) {
            val userInfoProfileEntity = serviceManager.checkLoginState()
            // The key string matches MMKVKeys.userProfile.
            MMKVUtil.encode("userInfoProfile", userInfoProfileEntity)
            setUserInfo(userInfoProfileEntity)
        }
    }

    fun setReddotMessage(reddotEntity: ReddotEntity) {
        _reddotMessageLiveData.value = reddotEntity
    }

    /**
     * 更新用户信息
     */
    fun setUserInfo(userInfoEntity: UserInfoProfileEntity?) {
        // Observers get the new value before any storage or push work below runs.
        _userInfoLiveData.value = userInfoEntity

        if (userInfoEntity != null) {
            // Having a user records protocol consent, which MyApplication reads at the next start.
            MMKVUtil.encode("isAgreeProtocol", true)
            CrashReport.setUserId(userInfoEntity.id)
            MMKVUtil.encode("userInfoProfile", userInfoEntity)
            PushHelper.setAlias2(MyApplication.INSTANCE, userInfoEntity.id)
            fetchReddotMessage()
        } else {
            resetReddotMessages()
            // The current profile is looked up before the userInfoProfile key is removed below.
            getUserProfile()?.let {
                PushHelper.removeAlias(MyApplication.INSTANCE, it.id)
            }
            MMKVUtil.removeKey("userInfoProfile")
        }

    }

    fun clearReddotOfSystemNotice() {
        clearReddotWithStr("system_notice")
    }

    /**
     * 清除“自己的观点被评论”的提示
     */
    fun clearReddotOfVotedCommented() {
        clearReddotWithStr("voted_commented")
    }

    /**
     * 清除“谁看过我”的提示
     */
    fun clearReddotOfWhoSawMe() {
        clearReddotWithStr("browse_me")
    }


    private fun clearReddotWithStr(str: String) {
        // Load state goes to a fresh LiveData that nothing else holds, so these calls leave
        // _loadStateLiveData untouched.
        request(MutableLiveData()) {
            val entity = serviceManager.clearReddot(arrayOf(str))
            // A null response keeps the current red-dot value.
            if (entity != null) {
                setReddotMessage(entity)
            }
        }
    }

    /**
     * 获取消息提示
     */
    private fun fetchReddotMessage() {
        request(MutableLiveData()) {
            val reddotEntity = serviceManager.fetchReddotMessages()
            if (reddotEntity != null) {
                setReddotMessage(reddotEntity)
            }
        }
    }

    /**
     * 重置消息提示为0
     */
    private fun resetReddotMessages() {
        // All eight constructor arguments are 0.
        setReddotMessage(ReddotEntity(0, 0, 0, 0, 0, 0, 0, 0))
    }


}
