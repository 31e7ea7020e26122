package com.zaltevex.core.entity.response

/**
 * WeChat Pay order parameters from the server, copied one to one into the OpenSDK PayReq.
 */
data class WeChatPayParamsEntity(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    val noncestr: String,
    val timestamp: String,
    val `package`: String,
    val sign: String
)
