/*
 * Reveals the news page once its WebView finishes loading. It hides the skeleton and cover views,
 * turns scrolling on and shows the comment bar, then shows related news and comments after a short
 * delay.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout

import com.zaltevex.core.R
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.iqmui.nestedScroll.QMUIContinuousNestedScrollLayout

import com.blankj.utilcode.util.ThreadUtils
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient

class NewsDetailsWebViewClient(private val activity: NewsDetailsActivity) : QMUIWebViewClient(false, true) {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        (activity.skeletonScreen)?.hide()
        activity.findViewById<View>(R.id.vBaffle).visibility = View.GONE
        activity.findViewById<View>(R.id.vBaffleBac).visibility = View.GONE
        activity.findViewById<View>(R.id.vBaffleBac).setBackgroundColor(getColorByResId(R.color.transparent))
        activity.findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView).setEnableScroll(true)
        activity.findViewById<LinearLayout>(R.id.clCommentBar).visibility = View.VISIBLE
        // The 300 ms delay is posted to the UI thread, so these two views appear after the steps
        // above have run.
        ThreadUtils.runOnUiThreadDelayed({
            // WebView渲染完成后，再显示相关资讯和评论
            activity.llRelatedNewsWrap.visibility = View.VISIBLE
            activity.rvComment.visibility = View.VISIBLE
        }, 300L)

    }


}
