/*
 * Passes a click on only when at least interval milliseconds have passed since the last click that
 * was passed on; dropped clicks do not restart the wait.
 */
package com.solvevo.architecture_core.ext

import android.view.View

class DebounceOnClickListener(private val interval: Long, private val listenerBlock: (View) -> Unit) : View.OnClickListener {
    private var lastClickTime = 0L
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // 检查两次点击事件之间的时间间隔
        if (currentTime - lastClickTime >= interval) {
            lastClickTime = currentTime
            listenerBlock.invoke(v)
        }
    }
}
