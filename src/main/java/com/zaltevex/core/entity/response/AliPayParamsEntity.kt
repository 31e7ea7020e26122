/*
 * Carries a payment payload string together with its out_trade_no value.
 */
package com.zaltevex.core.entity.response

data class AliPayParamsEntity(
    val payload: String,
    val out_trade_no :String
)
