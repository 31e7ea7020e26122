package com.zaltevex.core.ui.pages.activitys.newsDetails

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.zaltevex.core.R
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.iqmui.nestedScroll.QMUIContinuousNestedScrollLayout

import g.d.a.c.s1

class NewsDetailsWebViewClient(private val activity: NewsDetailsActivity) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        (activity.skeletonScreen)?.hide()
        activity.findViewById<View>(R.id.vBaffle).visibility = View.GONE
        activity.findViewById<View>(R.id.vBaffleBac).visibility = View.GONE
        activity.findViewById<View>(R.id.vBaffleBac).setBackgroundColor(R.color.transparent.getColorByResId())
        activity.findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView).setEnableScroll(true)
        activity.findViewById<LinearLayout>(R.id.clCommentBar).visibility = View.VISIBLE
        // Related news and comments wait 300 ms after the page finishes, so they appear below the
        // rendered content.
        s1.e({
            // WebView渲染完成后，再显示相关资讯和评论
            activity.llRelatedNewsWrap.visibility = View.VISIBLE
            activity.rvComment.visibility = View.VISIBLE
        }, 300L)

    }


}
