/*
 * Converts Retrofit HTTP errors into ApiException by using the server's JSON error body. It also
 * supplies a coroutine exception handler that sends uncaught errors through that conversion to
 * ExceptionProcess, and holds the flag ExceptionProcess uses to show the login-expired toast only
 * once.
 */
@file:JvmName("ExceptionProcessKt")

package com.zaltevex.core.http

import com.google.gson.Gson
import com.zaltevex.core.entity.Response
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import retrofit2.HttpException
import java.io.IOException

/**
 * ExceptionProcess reads and sets this flag inside its synchronized block.
 */
internal var isTipOverLoginExpire = false

@Throws(IOException::class)
fun throwableHandle(throwable: Throwable): Throwable {
    var throwableNew = throwable
    // Any throwable other than HttpException is returned unchanged.
    if (throwable is HttpException) {
        val response = throwable.response()
        // Reading the error body consumes it, so the body cannot be read a second time after this
        // call.
        val json = response?.errorBody()?.string()
        try {
            LogUtils.e(json.toString())
            val jsonBean = Gson().fromJson(json, Response::class.java)
            throwableNew = ApiException(jsonBean.code, jsonBean.message)
        } catch (e: Exception) {
            // An empty or non-JSON error body keeps the HTTP error, and with it the status.
            throwableNew = throwable
        }
    }
    return throwableNew
}

/**
 * 一个全局的错误处理器，非catch异常在全部的请求错误都会在这里执行
 */
fun createCoroutineExceptionHandler(
    handler: ((CoroutineContext, Throwable) -> Unit)? = null
): CoroutineContext {
    // The handler is keyed by CoroutineExceptionHandler.Key, so adding the returned context to a
    // scope installs it as that scope's exception handler.
    return object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {

        /**
         * The optional handler receives the original exception, not the converted ApiException.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            // 异常处理
            ExceptionProcess.catchException(throwableHandle(exception))
            // 处理
            handler?.invoke(context, exception)
        }
    }
}
