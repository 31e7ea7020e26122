/*
 * Draws a horizontal progress bar whose filled width follows setWebProgress. Its gradient
 * stretches over the filled part only.
 */
package com.zaltevex.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * <p>网页加载进度条</p>
 * A gradient bar from the start colour to the end colour, as wide as the page's load progress;
 * it hides itself when the page reaches 100.
 */
class WebProgress : View {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var startColor = Color.parseColor("#00278FDB")
    private var endColor = Color.parseColor("#FF278FDB")
    private var progress = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    fun setColor(startColor: String, endColor: String) {
        // parseColor throws IllegalArgumentException on a string it cannot parse.
        this.startColor = Color.parseColor(startColor)
        this.endColor = Color.parseColor(endColor)
        invalidate()
    }

    fun show() {
        progress = 0
        visibility = VISIBLE
    }

    fun setWebProgress(newProgress: Int) {
        progress = newProgress
        visibility = if (newProgress >= 100) GONE else VISIBLE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: width 1080 at progress 40 gives 432. Progress 0 gives 0, so nothing is drawn.
        val right = width * progress / 100f
        if (right <= 0f) return
        // A new gradient is built on each draw and ends at right, so the full start-to-end colour
        // run always fits the filled part.
        paint.shader = LinearGradient(0f, 0f, right, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, right, height.toFloat(), paint)
    }
}
