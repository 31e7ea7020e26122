/*
 * Adds overloads of the adapter's item and child click setters that take a minimum interval in
 * milliseconds and a lambda, wrapping the lambda in the matching debounce listener before
 * registering it.
 */
package com.zaltevex.core.ext

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

fun BaseQuickAdapter<*, *>.setOnItemChildClickListener(
    debounceInterval: Long,
    listenerBlock: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit
) {
    setOnItemChildClickListener(DebounceOnItemChildClickListener(debounceInterval, listenerBlock))
}

fun BaseQuickAdapter<*, *>.setOnItemClickListener(
    debounceInterval: Long,
    listenerBlock: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit
) {
    setOnItemClickListener(DebounceOnItemClickListener(debounceInterval, listenerBlock))
}
