/*
 * Top-level helpers that pass text, a string resource id or a format string with arguments to
 * ToastUtils, toast showing briefly and toastL showing longer.
 */
package com.solvevo.architecture_core.ext

import com.blankj.utilcode.util.ToastUtils

/**
 * 显示短时间显示的Toast通知
 */
fun toast(value: String) {
    ToastUtils.showShort(value)
}

/**
 * 显示长时间显示的Toast通知
 */
fun toastL(value: String) {
    ToastUtils.showLong(value)
}
/**
 * 显示短时间显示的Toast通知
 */
fun toast(resId: Int) {
    ToastUtils.showShort(resId)
}

/**
 * 显示长时间显示的Toast通知
 */
fun toastL(resId: Int) {
    ToastUtils.showLong(resId)
}
/**
 * 显示短时间显示的Toast通知
 */

fun toast(format: String, vararg args: Any) {
    // The spread operator passes args as separate varargs, not as one array.
    ToastUtils.showShort(format, *args)
}

/**
 * 显示长时间显示的Toast通知
 */
fun toastL(format: String, vararg args: Any) {
    ToastUtils.showLong(format, *args)
}
