/*
 * An image view the user can drag inside its parent, which slides to the left or right edge when
 * released. ACTION_DOWN records the raw start point and the parent's size. ACTION_MOVE shifts x
 * and y by the raw finger delta, clamped to the parent. ACTION_UP picks the edge by comparing the
 * raw X to half the parent width. isNotDrag then decides whether the event goes to default
 * handling, so clicks still work, or is consumed.
 */
package com.zaltevex.core.ui.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.sqrt

class DragFloatActionButton : AppCompatImageView {
    /**
     * Parent size, refreshed on every ACTION_DOWN; while either is zero, moves are not counted as
     * drags.
     */
    private var parentHeight = 0
    private var parentWidth = 0
    /**
     * Last raw screen coordinates; raw values stay stable while the view itself moves under the
     * finger.
     */
    private var lastX = 0
    private var lastY = 0

    // 是否拖拽
    private var isDrag = false
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    )

    /**
     * 判断是否拖动
     *
     * @return true:没有拖动，false:拖动了
     */
    private fun isNotDrag(): Boolean {
        // True only when not dragged and resting exactly at x == 0 or x == parentWidth - width; a
        // view sitting mid-parent counts as dragged even on a plain tap.
        return (!isDrag
                && (x == 0f || x == (parentWidth - width).toFloat()))
    }

    @SuppressLint(value = ["ResourceAsColor"])
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // ACTION_MASK strips the pointer-index bits so multi-touch actions compare correctly.
        val ea = event.action and MotionEvent.ACTION_MASK
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (ea) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                isDrag = false
                // Keeps ancestors such as scroll containers from taking over the gesture.
                parent.requestDisallowInterceptTouchEvent(true)
                lastX = rawX
                lastY = rawY
                if (parent != null) {
                    val parent = parent as ViewGroup
                    parentHeight = parent.height
                    parentWidth = parent.width
                }
            }
            MotionEvent.ACTION_MOVE -> {
                isDrag = if (parentHeight > 0 && parentWidth != 0) {
                    true
                } else {
                    false
                }
                val offsetX = rawX - lastX
                val offsetY = rawY - lastY
                // Offsets are integers, so the distance is 0 only when both are 0; any real
                // movement gives at least 1.
                val distance = sqrt((offsetX * offsetX + offsetY * offsetY).toDouble())
                    .toInt()
                if (distance == 0) {
                    isDrag = false
                } else {
                    // Example: x = 10 and offsetX = -30 give -20, which the clamp below raises to
                    // 0.
                    var smoothX = x + offsetX
                    var smoothY = y + offsetY
                    // 边界处理
                    if (smoothX < 0) {
                        smoothX = 0f
                    } else if (smoothX > parentWidth - width) {
                        smoothX = (parentWidth - width).toFloat()
                    }
                    if (smoothY < 0) {
                        smoothY = 0f
                    } else if (smoothY + height > parentHeight) {
                        smoothY = (parentHeight - height).toFloat()
                    }
                    x = smoothX
                    y = smoothY
                    // Updated only after a real move, so the next delta is measured from this
                    // point.
                    lastX = rawX
                    lastY = rawY
                }
            }
            MotionEvent.ACTION_UP ->                 // 贴边动画
                if (!isNotDrag()) {
                    isPressed = false
                    // Example: with parentWidth 1080, rawX 600 is at least 540, so the view slides
                    // right by (1080 - width) - x.
                    if (rawX >= parentWidth / 2) {
                        // 靠右吸附
                        animate().setInterpolator(DecelerateInterpolator())
                            .setDuration(500)
                            .xBy((parentWidth - width) - x)
                            .start()
                    } else {
                        // 靠左吸附
                        val animator = ObjectAnimator.ofFloat(
                            this,
                            "x",
                            x, 0f
                        )
                        animator.interpolator = DecelerateInterpolator()
                        animator.duration = 500
                        animator.start()
                    }
                }
        }
        // An undragged view resting on an edge lets super handle the event, including clicks; in
        // every other case the event is consumed.
        return if (isNotDrag()) {
            super.onTouchEvent(event)
        } else true
    }
}
