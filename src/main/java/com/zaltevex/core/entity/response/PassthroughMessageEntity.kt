/*
 * Pairs a ReddotEntity with a type string, and neither may be null.
 */
package com.zaltevex.core.entity.response

data class PassthroughMessageEntity(
    val reddot: ReddotEntity,
    val type: String
)
