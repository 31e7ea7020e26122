/*
 * Holds a numeric code and a trade status string, and neither may be null.
 */
package com.zaltevex.core.entity.response

data class PayStatusEntity(
    val code: Int,
    val trade_status: String
)
