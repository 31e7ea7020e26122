/*
 * Wraps a list of OtherUserInfoEntity items, with paging data nested two levels down under meta.
 */
package com.zaltevex.core.entity.response

data class OtherUserInfoWrapEntity(
    val data: List<OtherUserInfoEntity>,
    val meta: Meta
) {
    data class Meta(
        val pagination: Pagination
    )

    /**
     * Unlike the top-level Pagination, this one types per_page as a String and has no total
     * fields.
     */
    data class Pagination(
        val count: Int,
        val current_page: Int,
        val per_page: String
    )
}
