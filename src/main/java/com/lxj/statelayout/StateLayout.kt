package com.lxj.statelayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Wraps a content view and switches between it and loading, empty and error views. Settings start
 * from StateLayoutConfig; config overrides them for this layout.
 */
class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var loadingLayoutId = StateLayoutConfig.loadingLayoutId
    private var emptyLayoutId = StateLayoutConfig.emptyLayoutId
    private var errorLayoutId = StateLayoutConfig.errorLayoutId
    private var emptyText = StateLayoutConfig.emptyText
    private var loadingText: String? = null
    private var errorText = StateLayoutConfig.errorText
    private var useContentBgWhenLoading = StateLayoutConfig.useContentBgWhenLoading
    private var enableLoadingShadow = StateLayoutConfig.enableLoadingShadow
    private var enableTouchWhenLoading = StateLayoutConfig.enableTouchWhenLoading
    private var noEmptyAndError = StateLayoutConfig.noEmptyAndError
    private var showLoadingOnce = StateLayoutConfig.showLoadingOnce
    private var defaultShowLoading = StateLayoutConfig.defaultShowLoading
    private var animDuration = StateLayoutConfig.animDuration
    private var retryClickable = true
    private var retryAction: ((View) -> Unit)? = null

    private var contentView: View? = null
    private var loadingView: View? = null
    private var emptyView: View? = null
    private var errorView: View? = null
    private var currentView: View? = null
    private var hasShownLoading = false

    init {
        StateLayoutConfig.backgroundColor?.let { setBackgroundColor(it) }
    }

    /**
     * Every argument left null keeps its current value. The retry action has several names; the
     * first one given is used. backgroundColorRes takes a resolved colour value.
     */
    fun config(
        loadingLayoutId: Int? = null,
        emptyLayoutId: Int? = null,
        errorLayoutId: Int? = null,
        emptyText: String? = null,
        loadingText: String? = null,
        errorText: String? = null,
        backgroundColorRes: Int? = null,
        useContentBgWhenLoading: Boolean? = null,
        enableLoadingShadow: Boolean? = null,
        enableTouchWhenLoading: Boolean? = null,
        noEmptyAndError: Boolean? = null,
        showLoadingOnce: Boolean? = null,
        defaultShowLoading: Boolean? = null,
        animDuration: Long? = null,
        retryViewClickable: Boolean? = null,
        allowClickRetry: Boolean? = null,
        onRetry: ((View) -> Unit)? = null,
        onRetryListener: ((View) -> Unit)? = null,
        onError: ((View) -> Unit)? = null,
        reload: ((View) -> Unit)? = null,
        retryViewClickListener: ((View) -> Unit)? = null,
        retry: ((View) -> Unit)? = null
    ): StateLayout {
        loadingLayoutId?.let { this.loadingLayoutId = it }
        emptyLayoutId?.let { this.emptyLayoutId = it }
        errorLayoutId?.let { this.errorLayoutId = it }
        emptyText?.let { this.emptyText = it }
        loadingText?.let { this.loadingText = it }
        errorText?.let { this.errorText = it }
        backgroundColorRes?.let { setBackgroundColor(it) }
        useContentBgWhenLoading?.let { this.useContentBgWhenLoading = it }
        enableLoadingShadow?.let { this.enableLoadingShadow = it }
        enableTouchWhenLoading?.let { this.enableTouchWhenLoading = it }
        noEmptyAndError?.let { this.noEmptyAndError = it }
        showLoadingOnce?.let { this.showLoadingOnce = it }
        defaultShowLoading?.let { this.defaultShowLoading = it }
        animDuration?.let { this.animDuration = it }
        (retryViewClickable ?: allowClickRetry)?.let { retryClickable = it }
        (retry ?: onRetry ?: onRetryListener ?: onError ?: reload ?: retryViewClickListener)?.let {
            retryAction = it
        }
        return this
    }

    /**
     * Puts this layout where the view was in its parent, with the view's layout params, and holds
     * the view as the content.
     */
    fun wrap(view: View?): StateLayout {
        if (view == null) return this
        (view.parent as? ViewGroup)?.let { parent ->
            val index = parent.indexOfChild(view)
            val params = view.layoutParams
            parent.removeView(view)
            parent.addView(this, index, params)
        }
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        contentView = view
        if (defaultShowLoading) showLoading() else showContent()
        return this
    }

    fun showContent(): StateLayout {
        contentView?.let { switchTo(it) }
        return this
    }

    fun showLoading(): StateLayout {
        if (showLoadingOnce && hasShownLoading) return showContent()
        hasShownLoading = true
        val view = loadingView ?: inflateState(loadingLayoutId, loadingText).also {
            if (useContentBgWhenLoading) it.background = contentView?.background
            loadingView = it
        }
        switchTo(view)
        return this
    }

    fun showEmpty(): StateLayout {
        if (noEmptyAndError) return showContent()
        switchTo(emptyView ?: inflateState(emptyLayoutId, emptyText).also { emptyView = it })
        return this
    }

    fun showError(): StateLayout {
        if (noEmptyAndError) return showContent()
        val view = errorView ?: inflateState(errorLayoutId, errorText).also {
            it.setOnClickListener { v ->
                if (retryClickable) {
                    showLoading()
                    retryAction?.invoke(v)
                }
            }
            errorView = it
        }
        switchTo(view)
        return this
    }

    private fun inflateState(layoutId: Int, text: String?): View {
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        text?.let { findTextView(view)?.text = it }
        addView(view)
        return view
    }

    private fun findTextView(view: View): TextView? {
        if (view is TextView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findTextView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private fun switchTo(target: View) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val keepContent = child == contentView && target == loadingView && enableLoadingShadow
            child.visibility = if (child == target || keepContent) View.VISIBLE else View.GONE
        }
        if (target != currentView && animDuration > 0) {
            target.alpha = 0f
            target.animate().alpha(1f).setDuration(animDuration).start()
        }
        currentView = target
    }

    /**
     * While loading, touches are swallowed unless enableTouchWhenLoading is set.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (currentView != null && currentView == loadingView && !enableTouchWhenLoading) return true
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (currentView != null && currentView == loadingView && !enableTouchWhenLoading) return true
        return super.onTouchEvent(event)
    }
}
