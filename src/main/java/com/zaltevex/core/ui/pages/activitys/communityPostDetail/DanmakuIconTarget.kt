package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.graphics.drawable.Drawable

import com.zaltevex.core.R

import g.d.a.c.s1
import g.e.a.v.l.e_2
import g.e.a.v.m.f_2

import k.a.a.d.b.d_2

import master.flame.danmaku.ui.widget.DanmakuView

internal class DanmakuIconTarget(
    private val handler: DanmakuDrawHandler,
    private val drawableBounds: Int,
    private val danmaku: d_2
) :
    e_2<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: f_2<in Drawable>?) {
        // Icon is squared to the size passed in by the handler, 28 units converted there.
        resource.setBounds(0, 0, drawableBounds, drawableBounds)
        danmaku.c = handler.getIconSpan(danmaku.c.toString(), resource)
        // The danmaku view is updated through s1.d after the span swap, not directly in this
        // callback.
        s1.d {
            handler.activity.findViewById<DanmakuView>(R.id.danmakuView).b(danmaku, false)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
