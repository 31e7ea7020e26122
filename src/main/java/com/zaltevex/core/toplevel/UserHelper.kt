/*
 * Reads the logged-in user's profile from MMKV under the key "userInfoProfile"; the properties and
 * functions decode it again on every access and cache nothing. isLogin also has a side effect:
 * when no profile is stored, it opens LoginActivity.
 */
package com.zaltevex.core.toplevel

import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.MyApplication
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import com.zaltevex.core.ui.pages.activitys.login.LoginActivity
import com.blankj.utilcode.util.LogUtils

/**
 *  获取本地储存的用户资料
 */
fun getLocalUserProfile() = MMKVUtil.decodeParcelable("userInfoProfile", UserInfoProfileEntity::class.java)

/**
 *  本地储存的用户资料（属性形式）
 */
val localUserProfile: UserInfoProfileEntity?
    @JvmName("localUserProfile") get() = getLocalUserProfile()

/**
 *  获取用户资料
 */
fun getUserProfile():UserInfoProfileEntity? {
    return MMKVUtil.decodeParcelable("userInfoProfile", UserInfoProfileEntity::class.java)
}

/**
 *  用户资料（属性形式）
 */
val userProfile: UserInfoProfileEntity?
    @JvmName("userProfile") get() = getUserProfile()

/**
 *  检测用户是否登录
 *  @return Boolean 是否登录
 */
fun isLogin():Boolean{
    // Only the presence of a stored profile is checked here; nothing is sent to the server.
    if (null != getUserProfile()) return true
    LogUtils.d("isLogin: ${MyApplication.INSTANCE.currActivityList}")
    // Which activity launches the login screen depends on the order of currActivityList; when that
    // list is empty, no screen is opened and the function still returns false.
    MyApplication.INSTANCE.currActivityList.firstOrNull()?.apply {
        LoginActivity.start(this)
    }

    return false
}
