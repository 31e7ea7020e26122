/*
 * Sealed load states: loading with a message, success with optional data, failure, or completion.
 */
package com.solvevo.architecture_core.http

/**
 * 加载状态密封类
 */
sealed class LoadState<out T>{

    data class Loading(val msg: String="") : LoadState<Nothing>()

    data class Success<out T>(val data: T?=null) : LoadState<T>()

    data class Fail(val throwable: Throwable) : LoadState<Nothing>()

    class Complete : LoadState<Nothing>()
}
