/*
 * Glide target for one danmaku's icon. When the image arrives, it is sized to a square and wrapped
 * into new span text, and then the danmaku is redrawn.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.graphics.drawable.Drawable

import com.zaltevex.core.R

import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import master.flame.danmaku.danmaku.model.BaseDanmaku

import master.flame.danmaku.ui.widget.DanmakuView

internal class DanmakuIconTarget(
    private val handler: DanmakuDrawHandler,
    private val drawableBounds: Int,
    private val danmaku: BaseDanmaku
) :
    CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        resource.setBounds(0, 0, drawableBounds, drawableBounds)
        // toString drops any earlier spans, so the text is rebuilt from its plain characters with
        // only the new icon span.
        danmaku.text = handler.getIconSpan(danmaku.text.toString(), resource)
        // The danmaku view is updated through ThreadUtils.runOnUiThread after the span swap, not directly in this
        // callback.
        ThreadUtils.runOnUiThread {
            handler.activity.findViewById<DanmakuView>(R.id.danmakuView).invalidateDanmaku(danmaku, false)
        }
    }

    /**
     * Nothing is released here; drawable callbacks are detached in
     * DanmakuDrawHandler.releaseResource instead.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
