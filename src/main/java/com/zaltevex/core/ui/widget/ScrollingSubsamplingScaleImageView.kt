package com.zaltevex.core.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

/**
 * <p>可随页面滚动的长图</p>
 * A subsampled long image inside a scrolling page: while it is not zoomed in, the page keeps the
 * vertical scroll instead of the image taking the touch.
 */
class ScrollingSubsamplingScaleImageView : SubsamplingScaleImageView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(event)
        // Runs after the base handler so, while not zoomed in, it undoes any request to keep the
        // parent from intercepting, letting the page take the vertical scroll.
        if (scale <= minScale) {
            parent?.requestDisallowInterceptTouchEvent(false)
        }
        return handled
    }
}
