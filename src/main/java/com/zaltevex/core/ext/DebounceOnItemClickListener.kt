/*
 * Item click listener with the same throttling, where a click reaches the lambda only when the
 * interval has elapsed since the previous accepted one.
 */
package com.zaltevex.core.ext

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.blankj.utilcode.util.LogUtils

class DebounceOnItemClickListener constructor(
    private val interval: Long,
    private val listenerBlock: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit
): OnItemClickListener {

    /**
     * Starting at 0 lets the first click through, and an interval of 0 or less never blocks.
     */
    private var lastClickTime = 0L

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= interval) {
            LogUtils.d("onItemClick")
            lastClickTime = currentTime
            listenerBlock(adapter, view, position)
        }
    }
}
