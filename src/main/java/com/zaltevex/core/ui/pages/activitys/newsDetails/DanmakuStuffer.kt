/*
 * Prepares danmaku items for drawing by replacing a leading run of their text with a round icon
 * loaded from a URL. When a Spanned danmaku is prepared, Glide loads the URL kept in its tag.
 * getIconSpan then puts a CenteredImageSpan over the text's first six characters, and the view is
 * asked to redraw that item. releaseResource later detaches the drawables from those spans and
 * clears them.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import com.blankj.utilcode.util.AdaptScreenUtils
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned

import com.zaltevex.core.R

import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide
import app.ui.widget.CenteredImageSpan

import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer

import master.flame.danmaku.ui.widget.DanmakuView

class DanmakuStuffer(
    private val activity: NewsDetailsActivity,
    private val maxLinesPair: HashMap<*,*>,
    private val overlappingEnablePair: HashMap<*,*>
) : BaseCacheStuffer.Proxy() {

    /**
     * Only Spanned content with a String in tag gets an icon; tag is cast without a check, so anything
     * else there throws.
     */
    override fun prepareDrawing(danmaku: BaseDanmaku?, fromWorkerThread: Boolean) {
        val iconSize = AdaptScreenUtils.pt2Px(28f)
        if (danmaku != null && danmaku.text is Spanned) {
            val iconUrl = danmaku.tag as String
            // Glide.with on the danmaku view ties the request to that view, and the CustomTarget
            // receives the circle-cropped drawable directly rather than an ImageView.
            Glide.with(activity.findViewById<DanmakuView>(R.id.danmakuView)).load(iconUrl).circleCrop().into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Bounds are iconSize by iconSize, 28f passed through AdaptScreenUtils.pt2Px.
                    resource.setBounds(0, 0, iconSize, iconSize)
                    // The new text is built from the plain string of the current text, so any
                    // spans already on it are dropped and only the icon span remains.
                    val contentStr = danmaku.text.toString()
                    danmaku.text = getIconSpan(contentStr, resource)
                    // Redraws this danmaku through ThreadUtils.runOnUiThread once the icon is in place.
                    ThreadUtils.runOnUiThread {
                        activity.findViewById<DanmakuView>(R.id.danmakuView).invalidateDanmaku(danmaku, false)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    override fun releaseResource(danmaku: BaseDanmaku?) {
        // 释放弹幕资源
        if (danmaku != null && danmaku.text is SpannableStringBuilder) {
            val sb = danmaku.text as SpannableStringBuilder
            // Only spans overlapping the first six characters are fetched, the same range
            // getIconSpan covers. Each drawable's callback is cleared before all spans are
            // removed.
            val spans = sb.getSpans(0, 6, CenteredImageSpan::class.java)
            for (span in spans) {
                val drawable = span.drawable
                drawable.callback = null
            }
            (danmaku.text as SpannableStringBuilder).clearSpans()
        }
    }

    private fun getIconSpan(textContent: String, drawable: Drawable): SpannableStringBuilder {
        // Example: for text of eight characters, characters 0 to 5 are drawn as the icon and the
        // last two stay as text.
        val span = SpannableStringBuilder(textContent)
        // 这里将设置的drawable 替换最前面的六个字符
        span.setSpan(CenteredImageSpan(drawable), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
