/*
 * Serializes any receiver to JSON the same way; for Map receivers Kotlin picks the more specific
 * Map extension.
 */
package com.zaltevex.core.ext

import com.blankj.utilcode.util.GsonUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

fun <T> T.toRequestBody(): RequestBody {
    val json = GsonUtils.toJson(this)
    return json.toRequestBody("application/json;charset=utf-8".toMediaType())
}
