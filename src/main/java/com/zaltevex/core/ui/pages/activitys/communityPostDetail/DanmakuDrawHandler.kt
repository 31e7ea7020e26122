/*
 * Draw proxy for danmaku items. When an item with styled text is prepared, it loads the item's tag
 * through Glide as a circle-cropped image. DanmakuIconTarget then puts that image over the first
 * six characters as a centered image span. On release, each span's drawable callback is detached
 * and the spans are cleared.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import com.blankj.utilcode.util.AdaptScreenUtils
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned

import com.zaltevex.core.R

import com.bumptech.glide.Glide
import app.ui.widget.CenteredImageSpan

import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer

import master.flame.danmaku.ui.widget.DanmakuView

/*弹幕绘制代理*/
internal class DanmakuDrawHandler(
    val activity: CommunityPostDetailActivity,
    private val maxLinesPair: HashMap<*, *>,
    private val overlappingEnablePair: HashMap<*, *>
) :
    BaseCacheStuffer.Proxy() {
    /*构建图标SpannableStringBuilder*/
    internal fun getIconSpan(textContent: String, drawable: Drawable): SpannableStringBuilder {
        val builder = SpannableStringBuilder(textContent)
        // The span covers indices 0 to 6, so textContent must hold at least six characters, or
        // setSpan throws.
        builder.setSpan(CenteredImageSpan(drawable), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    override fun prepareDrawing(danmaku: BaseDanmaku?, fromWorkerThread: Boolean) {
        val drawableBounds = AdaptScreenUtils.pt2Px(28f)
        if (danmaku?.text is Spanned) {
            // The tag must be a String, which is used as the Glide load model. Any other tag type
            // throws at this cast.
            val text = danmaku.tag as String
            Glide.with(activity.findViewById<DanmakuView>(R.id.danmakuView)).load(text).circleCrop()
                .into(DanmakuIconTarget(this, drawableBounds, danmaku))
        }
    }

    override fun releaseResource(danmaku: BaseDanmaku?) {
        if (danmaku != null) {
            // Only SpannableStringBuilder text carries the icon span set by getIconSpan; other
            // text types are left untouched.
            if (danmaku.text is SpannableStringBuilder) {
                val builder = danmaku.text as SpannableStringBuilder
                val spans =
                    builder.getSpans(0, 6, CenteredImageSpan::class.java)
                spans.forEach {
                    val drawable = it.getDrawable()
                    drawable.callback = null
                }
                builder.clearSpans()
            }
        }
    }
}
