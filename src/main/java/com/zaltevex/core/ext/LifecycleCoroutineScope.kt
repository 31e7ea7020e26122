/*
 * Launches a coroutine in the owner's lifecycleScope, which is cancelled when the lifecycle is
 * destroyed, with an exception handler that forwards uncaught failures to the optional error
 * callback.
 */
package com.zaltevex.core.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zaltevex.core.http.createCoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun LifecycleOwner.scopeLaunch(
    error: ((CoroutineContext, Throwable) -> Unit)? = null,
    block: suspend CoroutineScope.() -> Unit
) {
    val coroutineExceptionHandler = createCoroutineExceptionHandler { coroutineContext, throwable ->
        error?.invoke(coroutineContext, throwable)
    }
    this.lifecycleScope.launch(context = coroutineExceptionHandler, block = block)
}
