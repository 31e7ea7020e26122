/*
 * Base single-layout list adapter that implements LoadMoreModule and installs a SimpleLoadMoreView
 * when it is constructed. Every subclass therefore starts with the library's stock load-more
 * footer and needs no extra setup.
 */
package com.zaltevex.core.ui.base.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class MyBaseAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(layoutResId, data), LoadMoreModule {

    init {
        loadMoreModule.loadMoreView = SimpleLoadMoreView()
    }
}
