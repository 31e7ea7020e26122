/*
 * Multi-type counterpart of MyBaseAdapter: a delegate-based multi-layout adapter that also
 * implements LoadMoreModule and starts with SimpleLoadMoreView as its load-more footer.
 */
package com.zaltevex.core.ui.base.adapter

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class MyBaseDelegateMultipleAdapter<T, VH : BaseViewHolder>(data: MutableList<T>? = null) :
    BaseDelegateMultiAdapter<T, VH>(data), LoadMoreModule {
    init {
        loadMoreModule.loadMoreView = SimpleLoadMoreView()
    }
}
