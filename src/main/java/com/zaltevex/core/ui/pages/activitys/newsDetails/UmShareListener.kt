package com.zaltevex.core.ui.pages.activitys.newsDetails

import com.solvevo.architecture_core.ext.toast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zaltevex.core.R

import com.blankj.utilcode.util.LogUtils

class UmShareListener : UMShareListener {

    override fun onStart(p0: SHARE_MEDIA?) {
        // 分享开始
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        // 分享成功
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        // 分享失败
        LogUtils.d("$p0, ${p1?.message}")
        // A message containing "2008" shows the uninstall_app text; any other error shows the
        // generic failure text.
        if (p1 != null && p1.message?.contains("2008") == true){
            toast(R.string.uninstall_app)
        }else{
            toast(R.string.share_fail)
        }
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        // 分享取消
    }
}
