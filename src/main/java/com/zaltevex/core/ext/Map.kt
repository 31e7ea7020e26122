/*
 * Serializes the map to JSON with Gson and wraps it as a UTF-8 application/json OkHttp request
 * body.
 */
package com.zaltevex.core.ext

import com.blankj.utilcode.util.GsonUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

fun Map<*, *>.toRequestBody(): RequestBody {
    val json = GsonUtils.toJson(this)
    return json.toRequestBody("application/json;charset=utf-8".toMediaType())
}
