/*
 * Holds a response's pagination details as its only field, which cannot be null.
 */
package com.zaltevex.core.entity.response

data class Meta(
    val pagination: Pagination
)
