/*
 * Pairs a page of comments with pagination data: count, current page and page size.
 */
package com.zaltevex.core.entity.response

data class CommentWrapEntity(
    val data: List<CommentEntity>,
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
