/*
 * A LinearLayout whose content can be dragged downward with ViewDragHelper. On release it either
 * settles the content off the bottom and reports closing and then closed through a callback, or
 * settles it back to its laid-out top. dispatchTouchEvent sees each gesture first and sets
 * mShouldIntercept on a downward, mostly vertical move past touch slop, but only when no view
 * under the touch-down point can still scroll up. onInterceptTouchEvent and onTouchEvent pass MOVE
 * events to the drag helper only while that flag is set, and pass other actions to it every time.
 * computeScroll drives the settle animation frame by frame, and onLayout records the top to return
 * to.
 */
package com.zaltevex.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.RecyclerView

class VDHLinearLayout : LinearLayout {

    /**
     * onClosingListener fires as soon as a release is judged a close. onCloseListener fires later,
     * once the settle animation has come to rest.
     */
    interface VDHLinearLayoutCallBack {
        fun onCloseListener()
        fun onClosingListener()
    }

    //remark 回调接口
    private var callBack: VDHLinearLayoutCallBack? = null

    //remark 拖拽辅助
    private lateinit var dragHelper: ViewDragHelper

    //remark 当前距离
    private var mCurrentTop = 0

    //remark 按下的坐标
    private var mDownX: Float = 0.0f
    private var mDownY: Float = 0.0f

    //remark 是否拦截分发事件
    private var mShouldIntercept = false

    /**
     * The first child's top from the last layout pass; a release that does not close settles back
     * here.
     */
    private var autoBackViewOriginTop: Int = 0

    //remark 是否可拖动
    private var canDrag = true

    //remark InnerRecyclerView
    private var innerRecyclerView: RecyclerView? = null

    //remark 是否回到Finish的位置
    private var isBackToEnd = false

    //remark 默认为3000pd/s
    private var mSwipeBackVelocity = 3000f

    constructor(ctx: Context) : this(ctx, null)
    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        this.setWillNotDraw(false)

        dragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            // Any child can be captured by any pointer.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return true
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {

                // Negative tops are clamped, so the content cannot be dragged above its parent's
                // top edge; the default horizontal clamp keeps x fixed.
                if (top < 0) {
                    mCurrentTop = 0
                    return 0 //remark 不能小于0
                }

                // mCurrentTop is only updated in this method, so it keeps the last clamped position
                // that onViewReleased compares against the 30% threshold.
                mCurrentTop = top //remark top是拖动的距离
                return top
            }

            // A positive range lets the helper start vertical drags over clickable children. It
            // also enters the helper's settle-duration calculation.
            override fun getViewVerticalDragRange(child: View): Int {
                return 100 //remark 固定为100
            }

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                super.onViewCaptured(capturedChild, activePointerId)
            }

            override fun onViewDragStateChanged(state: Int) {
                super.onViewDragStateChanged(state)
                // The callback needs isBackToEnd as well as idle, so a settle back to the origin
                // reports nothing.
                if (state == ViewDragHelper.STATE_IDLE && isBackToEnd) {
                    callBack?.onCloseListener()
                }
            }

            //remark 松手后回调
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                //remark 大于原高度的30%或快速滑动，直接关闭页面
                val offsetHeight = height * 0.3
                // With height 1000 the threshold is 300: a top of 320 closes, a top of 200 flung
                // at 3500 px/s closes, and a top of 200 flung at 2000 px/s returns.
                isBackToEnd = (shouldBackBySpeed(yvel) || (mCurrentTop > offsetHeight))
                if (isBackToEnd) {
                    //remark 关闭中
                    callBack?.onClosingListener()
                    // Settling to top = height moves the content fully below the layout. The
                    // invalidate starts the computeScroll loop.
                    if (dragHelper.settleCapturedViewAt(paddingLeft, height)) {
                        ViewCompat.postInvalidateOnAnimation(this@VDHLinearLayout)
                    }
                } else {
                    //remark 回到原点
                    dragHelper.settleCapturedViewAt(0, autoBackViewOriginTop)
                    // Triggers computeScroll, which keeps the return settle moving.
                    invalidate()
                }
            }
        })

        // The helper reports fling velocities below this as zero, so a slow release can close only
        // by distance.
        dragHelper.setMinVelocity(mSwipeBackVelocity)
    }

    //remark 判断是否已到了速度应该关闭当前页面
    private fun shouldBackBySpeed(yvel: Float): Boolean {
        // Strictly greater, so exactly 3000 px/s does not count as a fling.
        return yvel > mSwipeBackVelocity
    }

    //remark 遍历所有的child(如果是ViewGroup)，查找RecyclerView
    private fun traverseViewGroup(view: View?): RecyclerView? {
        // A RecyclerView among the direct children returns at once. Otherwise result keeps what
        // the recursion into the last ViewGroup child yielded, which may be null.
        var result: RecyclerView? = null
        if (view == null) {
            return null
        }

        val isViewGroup = view is ViewGroup
        if (isViewGroup) {
            val group = view as ViewGroup

            for (i in 0 until group.childCount) {
                val childView = group.getChildAt(i)

                if (childView is ViewGroup) {
                    if (childView is RecyclerView) {
                        return childView
                    }

                    if (isViewGroup) {
                        //remark 递归
                        result = traverseViewGroup(group.getChildAt(i))
                    }
                }
            }
        }
        return result
    }

    //remark 处理惯性滑动
    override fun computeScroll() {
        // continueSettling advances one frame and returns true while the settle is still running,
        // so each frame requests the next.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * Dispatch touch event to view hierarchy.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }

        val rawX = ev.rawX
        val rawY = ev.rawY

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Resetting on DOWN keeps one gesture's decision from carrying into the next.
                mShouldIntercept = false
                mDownX = rawX
                mDownY = rawY
            }

            MotionEvent.ACTION_MOVE -> {
                //remark 已按住屏幕，并开始移动
                val deltaX = rawX - mDownX
                // Raw screen coordinates stay steady while this layout moves its content. A move
                // past slop that goes down and is at least as vertical as horizontal re-evaluates
                // the flag from the down point. For example, deltaX 5 and deltaY 40 over a list
                // already at its top sets it true.
                val deltaY = rawY - mDownY

                //remark Return true if the absolute x movement is bigger than the minimal distance to initiate a drag

                //remark Returns the X-axis touch slop in pixels, the distance a touch can wander before we think the user is scrolling in pixels
                if (Math.abs(deltaX) > dragHelper.touchSlop || Math.abs(deltaY) > dragHelper.touchSlop) {
                    //remark 是否上下滚动
                    if (!(Math.abs(deltaX) > Math.abs(deltaY))) {
                        //remark 是否求位移，大于0为下拉，小于0为上拉【关闭页面操作就在这儿】
                        if (deltaY > 0) {
                            //remark 判断是否禁止上下滚动
                            mShouldIntercept = !ScrollUtils.canScrollAt(this, mDownX, mDownY)
                        }
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> mShouldIntercept = false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        //remark 查找内部的RecyclerView
        innerRecyclerView = traverseViewGroup(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        //remark 过滤空事件
        if (ev == null) {
            return super.onInterceptTouchEvent(ev)
        }

        return when (ev.actionMasked) {
            // DOWN is always fed to the helper so it records the initial pointer position. MOVE
            // starts an intercept only once the downward drag has been allowed.
            MotionEvent.ACTION_MOVE -> if (mShouldIntercept) dragHelper.shouldInterceptTouchEvent(ev) else false
            else -> dragHelper.shouldInterceptTouchEvent(ev)
        }

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Recorded on every layout, so the return target follows the child's current laid-out
        // position.
        val autoBackView = getChildAt(0) //remark 根试图必定是第一个
        autoBackViewOriginTop = autoBackView.top
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return when (ev!!.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (mShouldIntercept) {
                    dragHelper.processTouchEvent(ev)
                    true
                } else {
                    false
                }
            }
            else -> {
                // DOWN, UP and other actions reach the helper so it can capture and release the
                // child. Returning true keeps the rest of the gesture coming here.
                dragHelper.processTouchEvent(ev)
                true
            }
        }
    }

    fun setCallBack(callBack: VDHLinearLayoutCallBack) {
        this.callBack = callBack
    }
}

/**
 * Whether a view under the raw screen point can still scroll up; a downward drag there scrolls
 * that view instead of dragging the page closed.
 */
private object ScrollUtils {
    /**
     * A depth-first hit test in screen coordinates. It returns true if this view, or any
     * descendant containing the point, can still scroll up. It is called with the layout itself as
     * the root.
     */
    fun canScrollAt(view: View, rawX: Float, rawY: Float): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Edges are inclusive: a view at screen x 0 with width 100 still contains raw x 100.
        if (rawX < location[0] || rawX > location[0] + view.width || rawY < location[1] || rawY > location[1] + view.height) {
            return false
        }
        if (view.canScrollVertically(-1)) {
            return true
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                if (canScrollAt(view.getChildAt(i), rawX, rawY)) return true
            }
        }
        return false
    }
}
