/*
 * Extension functions run work in viewModelScope coroutines, where a CoroutineExceptionHandler
 * converts any thrown error with throwableHandle, passes it to ExceptionProcess.catchException,
 * and then hands it to a callback or posts it as LoadState.Fail. The request variants post to the
 * given MutableLiveData: Loading, then Success or nothing, then Complete from finally.
 */
package com.zaltevex.core.ext

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solvevo.architecture_core.http.LoadState
import com.zaltevex.core.http.ExceptionProcess
import com.zaltevex.core.http.throwableHandle
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * 在viewModel中启动协程
 */
fun ViewModel.launch(
    block: suspend CoroutineScope.() -> Unit,
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {}
) {
    val handler =
        CoroutineExceptionHandler { _: CoroutineContext, error: Throwable ->
            // Converted once: converting reads the error body, which can be read only once.
            val handled = throwableHandle(error)
            ExceptionProcess.catchException(handled)
            onError(handled)
        }
    viewModelScope
        .launch(handler) {
            try {
                block()
            } finally {
                // Runs on success, failure and cancellation, and on failure runs before the
                // handler's onError, because finally executes before the exception reaches the
                // handler.
                onComplete()
            }
        }
}


/**
 * 在viewModel中执行请求并更新加载状态; the block may return null (the services return nullable
 * data), which is posted as Success(null).
 */
fun <T> ViewModel.request(
    loadState: MutableLiveData<LoadState<T>>, block: suspend CoroutineScope.() -> T?
) {
    val handler =
        CoroutineExceptionHandler { _: CoroutineContext, error: Throwable ->
            error.printStackTrace()
            val handled = throwableHandle(error)
            ExceptionProcess.catchException(handled)
            // On failure the order is Loading, Complete, then Fail, since the finally block has
            // already posted Complete; cancellation never reaches the handler, so it ends at
            // Complete with no Fail.
            loadState.value = LoadState.Fail(handled)
        }
    viewModelScope
        .launch(handler) {
            try {
                loadState.value = LoadState.Loading()
                val result = block()
                loadState.value = LoadState.Success(result)
            } finally {
                loadState.value = LoadState.Complete()
            }
        }
}

/**
 * 在viewModel中执行请求并更新加载状态
 */
fun <T> ViewModel.request(
    loadState: MutableLiveData<LoadState<T>>,
    block: suspend CoroutineScope.() -> T?,
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {}
) {
    val handler =
        CoroutineExceptionHandler { _: CoroutineContext, error: Throwable ->
            val handled = throwableHandle(error)
            ExceptionProcess.catchException(handled)
            loadState.value = LoadState.Fail(handled)
            // Gets the raw error, not the converted one that launch passes to onError.
            onError(error)
        }
    viewModelScope
        .launch(handler) {
            try {
                loadState.value = LoadState.Loading()
                val result = block()
                loadState.value = LoadState.Success(result)
            } finally {
                loadState.value = LoadState.Complete()
                // Called after Complete is posted, so observers see the final state first.
                onComplete()
            }
        }
}
