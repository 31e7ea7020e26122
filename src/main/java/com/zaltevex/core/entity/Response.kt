/*
 * Generic envelope around server replies; the payload sits in nullable data.
 */
package com.zaltevex.core.entity

data class Response<T>(
    var status: String,
    var code: Int,
    var message: String,
    var data: T?,
    var error: Any
)
