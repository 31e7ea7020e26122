package com.zaltevex.core.ui.pages.activitys.newsDetails

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned

import com.zaltevex.core.R

import g.d.a.c.s1
import g.e.a.v.l.e_2
import g.e.a.v.m.f_2
import g.f.a.e.a
import app.ui.widget.c_2

import k.a.a.d.b.d_2
import k.a.a.d.b.s.b

import master.flame.danmaku.ui.widget.DanmakuView

class DanmakuStuffer(
    private val activity: NewsDetailsActivity,
    private val maxLinesPair: HashMap<*,*>,
    private val overlappingEnablePair: HashMap<*,*>
) : b.a() {

    /**
     * Only Spanned content with a String in f gets an icon; f is cast without a check, so anything
     * else there throws.
     */
    override fun prepareDrawing(danmaku: d_2?, fromWorkerThread: Boolean) {
        val m = g.d.a.c.b.m(28f)
        if (danmaku != null && danmaku.c is Spanned) {
            val iconUrl = danmaku.f as String
            a.j(activity.findViewById<DanmakuView>(R.id.danmakuView)).a(iconUrl).n().f1(object : e_2<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: f_2<in Drawable>?) {
                    // Bounds are m by m, m being 28f passed through g.d.a.c.b.m.
                    resource.setBounds(0, 0, m, m)
                    val contentStr = danmaku.c.toString()
                    // The text is rebuilt so its first six characters show the loaded icon
                    // instead.
                    danmaku.c = getIconSpan(contentStr, resource)
                    // Redraws this danmaku through s1.d once the icon is in place.
                    s1.d {
                        activity.findViewById<DanmakuView>(R.id.danmakuView).b(danmaku, false)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    override fun releaseResource(danmaku: d_2?) {
        // 释放弹幕资源
        if (danmaku != null && danmaku.c is SpannableStringBuilder) {
            val sb = danmaku.c as SpannableStringBuilder
            // Looks only within the first six characters, where getIconSpan puts the icon.
            val spans = sb.getSpans(0, 6, c_2::class.java)
            for (span in spans) {
                val drawable = span.drawable
                // Clearing the callback detaches the drawable from the span before the spans are
                // dropped.
                drawable.callback = null
            }
            (danmaku.c as SpannableStringBuilder).clearSpans()
        }
    }

    private fun getIconSpan(textContent: String, drawable: Drawable): SpannableStringBuilder {
        val span = SpannableStringBuilder(textContent)
        // 这里将设置的drawable 替换最前面的六个字符
        span.setSpan(c_2(drawable), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
