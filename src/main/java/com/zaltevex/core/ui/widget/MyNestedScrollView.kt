/*
 * A NestedScrollView that reports each scroll position to a single listener. onOverScrolled lets
 * super apply the scroll first, then forwards scrollX and scrollY. The clamped flags are not
 * passed on. When no listener is set, nothing is reported.
 */
package com.zaltevex.core.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class MyNestedScrollView : NestedScrollView {
    interface OnScrollListener {
        fun onScroll(scrollX: Int, scrollY: Int)
    }

    private var scrollListener: OnScrollListener? = null

    constructor(ctx: Context) : this(ctx, null)
    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        ctx,
        attrs,
        defStyleAttr
    )

    @SuppressLint("ClickableViewAccessibility")
    public override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        scrollListener?.onScroll(scrollX, scrollY)
    }

    /**
     * Replaces any listener set earlier; only one receives callbacks.
     */
    fun setOnScrollListener(scrollListener: OnScrollListener) {
        this.scrollListener = scrollListener
    }
}
