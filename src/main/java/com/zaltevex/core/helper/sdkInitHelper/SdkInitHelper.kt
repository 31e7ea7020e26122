/*
 * Starts the third-party SDKs the app uses: Umeng analytics, sharing, SMS and push; Bugly crash
 * reporting and upgrade dialogs; and the X5 web kernel. preInitAllSdk only runs the push pre-init.
 * initAllSdk starts Umeng on a new background thread and then sets up Bugly on the calling thread,
 * so Bugly setup may finish before Umeng's does. Keys and the channel name are read through
 * ManifestUtils, and the same channel is given to both Umeng and Bugly.
 */
package com.zaltevex.core.helper.sdkInitHelper

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import com.tencent.bugly.beta.ui.UILifecycleListener
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.sms.UMSMS
import com.umeng.socialize.PlatformConfig
import com.zaltevex.core.R
import com.zaltevex.core.utils.ManifestUtils
import app.push.PushHelper
import kotlin.concurrent.thread

object SdkInitHelper {

    /**
     * Returns once Bugly is set up, but the Umeng work goes on in its own thread, so callers
     * cannot assume push is ready when this returns.
     */
    fun initAllSdk(context: Context) {
        initUmeng(context)
        initBugly(context)
    }

    fun preInitAllSdk(context: Context) {
        preInitUmengPush(context)
    }


    /**
     * 初始化 x5 内核
     */
    fun initX5(context: Context) {
        // Loading is asynchronous, and both callbacks only log, so nothing here waits for a failed
        // load or reacts to it.
        QbSdk.initX5Environment(context, object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(success: Boolean) {
                LogUtils.d("X5内核加载: $success")
            }

            //x5内核初始化完成回调接口，此接口回调表示x5内核已经加载完成，无论x5内核采用何种方式加载成功，本方法都会被调用。
            override fun onCoreInitFinished() {
                LogUtils.d("X5内核加载完成")
            }
        })
    }

    /**
     * 友盟初始化
     */
    fun initUmeng(context: Context) {
        // Everything in this block runs off the caller's thread. preInit comes first so that the
        // later analytics, sharing, SMS and push calls see the configured app key and channel.
        thread(start = true) {
            UMConfigure.setLogEnabled(false)
            //预初始化
            val appkey = ManifestUtils.getUMengAppKey(context)
            val channel = ManifestUtils.getUMengChannelName(context)
            UMConfigure.preInit(context, appkey, channel)
            LogUtils.d("友盟初始化：appkey: $appkey, channel: $channel")

            //页面采集模式:设置页面统计的模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

            // 友盟分享
            PlatformConfig.setWeixin(
                ManifestUtils.getUMShareWeChatAppId(context),
                ManifestUtils.getUMShareWeChatSecret(context)
            )
            PlatformConfig.setWXFileProvider("com.tencent.sample2.fileprovider")
            PlatformConfig.setQQZone(
                ManifestUtils.getUMShareQQAppId(context),
                ManifestUtils.getUMShareQQSecret(context)
            )
            //QQ FileProvider
            PlatformConfig.setQQFileProvider("com.tencent.sample2.fileprovider")

            //友盟sms
            UMSMS.setSMSSDKInfo(context, ManifestUtils.uMSmsSecret)

            //推送
            PushHelper.initPush(context)
        }
    }

    /**
     * 友盟推送预初始化
     */
    fun preInitUmengPush(context: Context) {
        PushHelper.preInitPush(context)
    }

    /**
     * Builds the crash-report strategy from the channel, version name and package name. It then
     * sets the upgrade dialog listener and layout before Bugly.init, so those settings are in
     * place when the SDK starts.
     */
    fun initBugly(context: Context) {
        val strategy = CrashReport.UserStrategy(context)
        strategy.appChannel = ManifestUtils.getUMengChannelName(context)
        strategy.appVersion = AppUtils.getAppVersionName()
        strategy.appPackageName = AppUtils.getAppPackageName()

        // Marks this device as a production device whatever the build type; the debug flag is
        // passed separately to Bugly.init.
        CrashReport.setIsDevelopmentDevice(context, false)

        // 设置dialog的生命周期回调
        Beta.upgradeDialogLifecycleListener = object : UILifecycleListener<UpgradeInfo> {
            // Every callback is empty, so the listener adds no behaviour; onCreate is the place
            // where controls of the custom layout could be looked up.
            override fun onCreate(context: Context?, view: View, upgradeInfo: UpgradeInfo?) {
                // 注：可通过这个回调方式获取布局的控件，如果设置了id，可通过findViewById方式获取，如果设置了tag，可以通过findViewWithTag
            }

            override fun onStop(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {}
            override fun onResume(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {}
            override fun onPause(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {}
            override fun onStart(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {}
            override fun onDestroy(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {}
        }

        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade

        // 这里实现SDK初始化
        Bugly.init(context, ManifestUtils.getBulyAppId(), AppUtils.isAppDebug(), strategy)
    }
}
