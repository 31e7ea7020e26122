/*
 * Reacts to share callbacks. Start, success and cancel do nothing, while a failure is logged and
 * answered with a toast.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import com.solvevo.architecture_core.ext.toast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zaltevex.core.R

import com.blankj.utilcode.util.LogUtils

class UmShareListener : UMShareListener {

    override fun onStart(platform: SHARE_MEDIA?) {
        // 分享开始
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        // 分享成功
    }

    override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
        // 分享失败
        LogUtils.d("$platform, ${throwable?.message}")
        // A message containing "2008" shows the uninstall_app text. A null throwable, a null
        // message or any other message shows share_fail.
        if (throwable != null && throwable.message?.contains("2008") == true){
            toast(R.string.uninstall_app)
        }else{
            toast(R.string.share_fail)
        }
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        // 分享取消
    }
}
