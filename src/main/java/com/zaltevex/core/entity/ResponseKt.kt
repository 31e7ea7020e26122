/*
 * Unwraps Response envelopes, throwing ApiException with the server's code and message unless code
 * equals 200.
 */
@file:JvmName("ResponseKt")

package com.zaltevex.core.entity

import com.zaltevex.core.http.ApiException

fun <T> Response<T>.processData(): T? {
    if (code != 200) {
        throw ApiException(code, message)
    }
    return data
}

fun <T> Response<T>.processResponse(): Response<T> {
    if (code != 200) {
        throw ApiException(code, message)
    }
    return this
}
