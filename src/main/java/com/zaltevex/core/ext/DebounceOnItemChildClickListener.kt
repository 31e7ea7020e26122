/*
 * Item-child click listener that runs the wrapped lambda only if the interval has passed since the
 * last click it let through.
 */
package com.zaltevex.core.ext

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.blankj.utilcode.util.LogUtils

class DebounceOnItemChildClickListener constructor(
    private val interval: Long,
    private val listenerBlock: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit
): OnItemChildClickListener {

    private var lastClickTime = 0L

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val currentTime = System.currentTimeMillis()
        // Interval 500 ms: clicks at 1000, 1300 and 1500 run, skip, run, because skipped clicks
        // keep the old lastClickTime.
        if (currentTime - lastClickTime >= interval) {
            LogUtils.d("onItemClick")
            lastClickTime = currentTime
            listenerBlock(adapter, view, position)
        }
    }
}
