/*
 * Holds one page of items of any type T with the same pagination data.
 */
package com.zaltevex.core.entity.response

data class CommonListWrapEntity<T>(
    val data: List<T>,
    val meta: Meta
    ) {
    data class Meta(
        val pagination: Pagination
    )

    data class Pagination(
        val count: Int,
        val current_page: Int,
        val per_page: Int
    )
}
