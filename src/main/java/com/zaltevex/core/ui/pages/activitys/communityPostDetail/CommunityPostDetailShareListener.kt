/*
 * Share callback that ignores start, result and cancel; on an error it logs the platform and
 * message, then shows one of two toasts.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import com.solvevo.architecture_core.ext.toast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zaltevex.core.R
import com.blankj.utilcode.util.LogUtils

class CommunityPostDetailShareListener : UMShareListener {
    override fun onStart(platform: SHARE_MEDIA?) {}

    override fun onResult(platform: SHARE_MEDIA?) {}

    override fun onCancel(platform: SHARE_MEDIA?) {}

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        LogUtils.d("$platform, ${t?.message}")
        // A message containing "2008" gets the uninstall_app string; any other error, including a
        // null throwable, gets share_fail.
        if (t?.message?.contains("2008") == true) {
            toast(R.string.uninstall_app)
        } else {
            toast(R.string.share_fail)
        }
    }
}
