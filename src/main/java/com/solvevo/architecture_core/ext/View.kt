/*
 * Click extensions for views: one turns clicks into a Flow, the other installs a debounced click
 * listener.
 */
package com.solvevo.architecture_core.ext

import android.view.View
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

/**
 * 按钮点击协程Flow
 */
fun View.clickFlow() = callbackFlow<Unit>{
    setOnClickListener { trySend(Unit) }
    // Removing the listener when the flow closes stops clicks from sending to a cancelled
    // collector.
    awaitClose { setOnClickListener(null) }
}

/**
 * 设置View控件防抖动处理
 */
fun View.setOnClickListener(debounceInterval: Long, listenerBlock: (View) -> Unit) {
    setOnClickListener(DebounceOnClickListener(debounceInterval, listenerBlock))
}
