/*
 * Starts the app: initializes MMKV, reads the stored protocol consent, tracks live activities and,
 * depending on consent, either fully or partly initializes the SDKs. It also acts as a
 * ViewModelStoreOwner, so one GlobalViewModel lives in an application-scoped store and the public
 * user and red-dot methods delegate to it. INSTANCE and the store are assigned in onCreate, so
 * everything that reaches the view model must run after that.
 */
package com.zaltevex.core

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import app.core.BaseApplication

import com.aliyun.private_service.PrivateService
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.logger.initLogger
import com.solvevo.architecture_core.util.MMKVUtil
import com.efs.sdk.launch.LaunchManager
import com.lxj.statelayout.StateLayoutConfig
import com.tencent.mmkv.MMKV
import com.zaltevex.core.entity.response.ReddotEntity
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import com.zaltevex.core.helper.sdkInitHelper.SdkInitHelper
import java.io.File

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.ResourceUtils

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MyApplication : BaseApplication(),
    ViewModelStoreOwner {

    /**
     * Uses INSTANCE as the store owner, so the view model lives in mAppViewModelStore; first
     * access must come after onCreate sets INSTANCE and the store.
     */
    private val globalShareModel: GlobalViewModel by lazy {
        ViewModelProvider(
            INSTANCE, ViewModelProvider.AndroidViewModelFactory.getInstance(INSTANCE)
        )[GlobalViewModel::class.java]
    }

    /**
     * 当前存在的activity列表
     */
    var currActivityList: MutableList<Activity> = mutableListOf()

    /**
     * Overwritten in onCreate; the default only holds before that runs.
     */
    var isAgreeProtocol: Boolean = true

    /**
     * 全局viewModel
     */
    private var mAppViewModelStore: ViewModelStore? = null

    override fun attachBaseContext(base: Context?) {
        // Start and end trace markers bracket the base attachBaseContext call.
        LaunchManager.onTraceApp(this, "app_attachBaseContext", true)
        super.attachBaseContext(base)
        LaunchManager.onTraceApp(this, "app_attachBaseContext", false)
    }

    companion object {
        lateinit var INSTANCE: MyApplication
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this

        MMKV.initialize(this)

        // A missing key decodes to null, and null == true is false, so a fresh install counts as
        // not agreed.
        isAgreeProtocol = MMKVUtil.decodeBoolean("isAgreeProtocol") == true
        LogUtils.d("同意隐私政策：${isAgreeProtocol}")

        mAppViewModelStore = ViewModelStore()

        initLogger(false)

        // Activities are appended on creation and removed on destruction, so the list keeps
        // creation order of those still alive.
        registerActivityLifecycleCallbacks(object : MyActivityLifecycleCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currActivityList.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                currActivityList.remove(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
            }
        })

        // With consent, the SDKs are fully initialized in every process; without it, only
        // preInitAllSdk runs.
        if (isAgreeProtocol) {
            // Login state is checked only when agreed and only in the main process.
            if (ProcessUtils.isMainProcess()) {
                // First access here creates the lazy view model, after INSTANCE and the store are
                // set above.
                globalShareModel.checkLoginState()
            }

            SdkInitHelper.initAllSdk(this)
        } else {
            SdkInitHelper.preInitAllSdk(this)
        }

        initLayoutState()

        LaunchManager.onTraceApp(this, "app_onCreate", false)
    }

    private fun copyAssets() {
        // The target folder sits under the external app files path, plus
        // GlobalPlayerConfig.ENCRYPT_DIR_PATH.
        val encryptPath = PathUtils.getExternalAppFilesPath() + File.separator + GlobalPlayerConfig.ENCRYPT_DIR_PATH

        // Copies the whole assets folder "encrypt" (synchronously) into encryptPath.
        if (ResourceUtils.copyFileFromAssets("encrypt", encryptPath)) {
            toast("设置 encrypt 成功")
            // Runs only when the copy succeeds; it passes encryptPath with "encryptedApp.dat"
            // appended.
            PrivateService.initService(applicationContext, "$encryptPath" + "encryptedApp.dat")
        } else {
            toast("encrypt copy error : $encryptPath")
        }
    }

    /**
     * 初始化 loading layout 三态
     */
    private fun initLayoutState() {
        // The final three arguments give the loading, empty and error layouts.
        StateLayoutConfig.init(
            null,
            false,
            false,
            false,
            true,
            false,
            false,
            null,
            null,
            R.layout.layout_loading,
            R.layout.layout_empty,
            R.layout.layout_error
        )
    }

    /**
     * 设置用户信息
     */
    fun setUserInfo(userInfoEntity: UserInfoProfileEntity) {
        globalShareModel.setUserInfo(userInfoEntity)
    }

    /**
     * 退出登录，餐家用户信息为null
     */
    fun clearUserInfo() {
        // Passing null drives the logout branch in GlobalViewModel.setUserInfo.
        globalShareModel.setUserInfo(null)
    }

    /**
     * 更改提醒数据
     */
    fun noticeGlobalReddotMessage(reddotEntity: ReddotEntity) {
        globalShareModel.setReddotMessage(reddotEntity)
    }

    override fun getViewModelStore(): ViewModelStore {
        // Throws if called before onCreate creates the store.
        return mAppViewModelStore!!
    }
}
