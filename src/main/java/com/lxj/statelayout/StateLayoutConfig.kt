package com.lxj.statelayout

import androidx.annotation.LayoutRes

/**
 * App-wide settings every new StateLayout starts from; StateLayout.config overrides them per
 * layout. Set once at application start through init.
 */
object StateLayoutConfig {
    var backgroundColor: Int? = null
    var useContentBgWhenLoading = false
    var enableLoadingShadow = false
    var enableTouchWhenLoading = false
    var defaultShowLoading = false
    var noEmptyAndError = false
    var showLoadingOnce = false
    var emptyText: String? = null
    var errorText: String? = null
    var animDuration = 200L

    @LayoutRes
    var loadingLayoutId: Int = StateLayoutDefault.loadingLayoutId
    @LayoutRes
    var emptyLayoutId: Int = StateLayoutDefault.emptyLayoutId
    @LayoutRes
    var errorLayoutId: Int = StateLayoutDefault.errorLayoutId

    fun init(
        backgroundColor: Int?,
        useContentBgWhenLoading: Boolean,
        enableLoadingShadow: Boolean,
        enableTouchWhenLoading: Boolean,
        defaultShowLoading: Boolean,
        noEmptyAndError: Boolean,
        showLoadingOnce: Boolean,
        emptyText: String?,
        errorText: String?,
        @LayoutRes loadingLayoutId: Int,
        @LayoutRes emptyLayoutId: Int,
        @LayoutRes errorLayoutId: Int
    ) {
        this.backgroundColor = backgroundColor
        this.useContentBgWhenLoading = useContentBgWhenLoading
        this.enableLoadingShadow = enableLoadingShadow
        this.enableTouchWhenLoading = enableTouchWhenLoading
        this.defaultShowLoading = defaultShowLoading
        this.noEmptyAndError = noEmptyAndError
        this.showLoadingOnce = showLoadingOnce
        this.emptyText = emptyText
        this.errorText = errorText
        this.loadingLayoutId = loadingLayoutId
        this.emptyLayoutId = emptyLayoutId
        this.errorLayoutId = errorLayoutId
    }
}
