/*
 * Gathers app-wide helpers: copying text to the clipboard, logging Umeng analytics events,
 * matching a fixed list of device models, checking for and opening WeChat or a WeChat mini
 * program, saving a remote image to the gallery, and capping counts for display.
 * navGZXKMiniProgram chains several of them: it records an event through buryingPoint, checks
 * isWeixinAvilible, then sends a launch request built with the app id that ManifestUtils reads.
 * saveImg2Album asks for storage permission first. Only its granted callback loads the bitmap on
 * the IO dispatcher and then inserts it into MediaStore.
 */
package com.zaltevex.core.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.ext.toastL
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.dialog.showConfirmHintDialog
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Uses the application context from MyApplication.INSTANCE, so callers need no context of their
 * own; clipText is handed to ClipData as given.
 */
fun addTextToClipboard(clipText: String?) {
    val clipData = ClipData.newPlainText("text", clipText)
    val cm =
        MyApplication.INSTANCE.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(clipData)
}

/**
 * Sends one named event with a single string value through MobclickAgent; navGZXKMiniProgram
 * records its event this way before it checks for WeChat.
 */
fun buryingPoint(context: Context, eventId: String, value: String) {
    MobclickAgent.onEvent(context, eventId, value)
}

/**
 * Compares Build.DEVICE case-insensitively against fixed names. Since && binds tighter than ||,
 * each manufacturer test pairs only with the device name just before it, so those two entries also
 * need Build.MANUFACTURER to match.
 */
fun isStrangePhoneAboutVideo(): Boolean {
    return "mx5".equals(Build.DEVICE, ignoreCase = true)  // 魅族
            || "Redmi Note2".equals(Build.DEVICE, ignoreCase = true)  // 红米
            || "Z00A_1".equals(Build.DEVICE, ignoreCase = true)    //华硕
            || "hwH60-L02".equals(Build.DEVICE, ignoreCase = true) //荣耀6
            || "hermes".equals(Build.DEVICE, ignoreCase = true) //红米note4
            || "V4".equals(Build.DEVICE, ignoreCase = true) && "Meitu".equals(
        Build.MANUFACTURER,
        ignoreCase = true
    ) //美图手机
            || "m1metal".equals(Build.DEVICE, ignoreCase = true) && "Meizu".equals(
        Build.MANUFACTURER,
        ignoreCase = true
    ) //魅族 note2
}

/**
 * 判断微信是否安装
 */
fun isWeixinAvilible(context: Context): Boolean {
    val packageManager = context.packageManager// 获取packagemanager
    // Walks every installed package and returns true at the first one named com.tencent.mm; an
    // empty or null list falls through to false.
    val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
    if (pinfo != null) {
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            if (pn == "com.tencent.mm") {
                return true
            }
        }
    }
    return false
}

fun navGZXKMiniProgram(context: Context) {
    buryingPoint(context, "xuankeceping", "选科测评")
    // Without WeChat, only a toast is shown and no request is built; otherwise the long toast
    // appears before sendReq.
    if (!isWeixinAvilible(context)) {
        toast(getStringById(R.string.please_install_wechat))
    } else {
        toastL(getStringById(R.string.going_miniprogress))
        // The API object is created with the WECHAT_APP_ID metadata value, and ManifestUtils
        // throws if that value's string form is empty.
        val api = WXAPIFactory.createWXAPI(context, ManifestUtils.getWechatAppId())
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id

        req.path = "pages/main/main?register_from=6423444031" //拉起小程序页面的可带参路径，不填默认拉起小程序首页

        // The release type opens the published mini program, and the path's query string reaches
        // it unchanged.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版


        api.sendReq(req)
    }
}

fun openWeChatApp(context: Context) {
    // Targets WeChat's launcher activity by explicit component. FLAG_ACTIVITY_NEW_TASK lets a
    // non-Activity context start it, and any exception from startActivity becomes the "not
    // installed" toast.
    try {
        val intent = Intent()
        val cmp =
            ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI") //要启动的activity地址
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 跳转的方式
        intent.component = cmp
        context.startActivity(intent)
    } catch (e: java.lang.Exception) {
        toast(getStringById(R.string.wechat_is_not_installed))
    }
}

/**
 * 保存图片到相册
 * @param url 图片链接
 */
fun saveImg2Album(context: Context, url: String) {
    // A context that passes neither check returns at once, with no permission request and no
    // message.
    if (context is Activity || (context as Any) is Fragment) {
        // 需要 LifecycleOwner 来启动协程
        context as LifecycleOwner
        PermissionUtils.permission(PermissionConstants.STORAGE)
            .callback(object : PermissionUtils.FullCallback {
                override fun onDenied(deniedForever: List<String>, denied: List<String>) {
                    LogUtils.d("保存图片：不同意存储权限 - deniedForever: $deniedForever, denied: $denied")
                    // Only a permanent denial shows the dialog that leads to the app's settings
                    // page; a plain denial is only logged.
                    if (deniedForever.isNotEmpty()) {
                        showConfirmHintDialog(
                            context,
                            getStringById(R.string.apply_permission),
                            String.format(
                                getStringById(R.string.storage_per_guide),
                                AppUtils.getAppName()
                            ),
                            false,
                            getStringById(R.string.go_setting),
                            null,
                            confirm = {
                                it.dismiss()
                                PermissionUtils.launchAppDetailsSettings()
                            })
                    }
                }

                override fun onGranted(granted: List<String>) {
                    LogUtils.d("保存图片：同意存储权限")
                    (context as LifecycleOwner).scopeLaunch {
                        // Glide's submit().get() blocks until the bitmap loads, so it runs on
                        // Dispatchers.IO. After await, the insert and the toast run in the scope
                        // that scopeLaunch started.
                        val bitmap = async(Dispatchers.IO) {
                            Glide.with(context)
                                .asBitmap()
                                .load(url)
                                .submit().get()
                        }.await()
                        // The app name becomes the image title, and the description is left null.
                        android.provider.MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, AppUtils.getAppName(), null)
                        toast("保存成功")
                    }
                }
            }).request()
    }
}

/**
 * Caps a count for display: 100 becomes "99+", while 99 stays "99".
 */
fun numMax99(num: Int): String {
    return if (num > 99) {
        "99+"
    } else {
        num.toString()
    }
}

/**
 * An empty string maps to "0". Any other input goes through toInt, so "150" gives "99+" and a
 * non-numeric string throws NumberFormatException.
 */
fun numMax99(num : String):String{
    if (num.isEmpty()){
        return "0"
    }
    return if (num.toInt() > 99) {
        "99+"
    } else {
        num.toString()
    }
}
