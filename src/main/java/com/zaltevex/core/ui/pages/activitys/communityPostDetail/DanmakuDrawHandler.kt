package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned

import com.zaltevex.core.R

import g.f.a.e.a
import app.ui.widget.c_2

import k.a.a.d.b.d_2
import k.a.a.d.b.s.b

import master.flame.danmaku.ui.widget.DanmakuView

/*弹幕绘制代理*/
internal class DanmakuDrawHandler(
    val activity: CommunityPostDetailActivity,
    private val maxLinesPair: HashMap<*, *>,
    private val overlappingEnablePair: HashMap<*, *>
) :
    b.a() {
    /*构建图标SpannableStringBuilder*/
    internal fun getIconSpan(textContent: String, drawable: Drawable): SpannableStringBuilder {
        val builder = SpannableStringBuilder(textContent)
        // Fixed span range 0 to 6 assumes the text has at least six characters; shorter text makes
        // setSpan throw.
        builder.setSpan(c_2(drawable), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    override fun prepareDrawing(danmaku: d_2?, fromWorkerThread: Boolean) {
        val drawableBounds = g.d.a.c.b.m(28f)
        // Only items whose text is already a Spanned get an icon; their f field is read as the
        // image url.
        if (danmaku?.c is Spanned) {
            val text = danmaku.f as String
            a.j(activity.findViewById<DanmakuView>(R.id.danmakuView)).a(text).n()
                .f1(DanmakuIconTarget(this, drawableBounds, danmaku))
        }
    }

    override fun releaseResource(danmaku: d_2?) {
        if (danmaku != null) {
            // Callbacks are detached before clearing spans so released drawables hold no reference
            // back to the span.
            if (danmaku.c is SpannableStringBuilder) {
                val builder = danmaku.c as SpannableStringBuilder
                val spans =
                    builder.getSpans(0, 6, c_2::class.java)
                spans.forEach {
                    val drawable = it.getDrawable()
                    drawable.callback = null
                }
                (danmaku.c as SpannableStringBuilder).clearSpans()
            }
        }
    }
}
