/*
 * Pairs one page of system notices with its paging numbers.
 */
package com.zaltevex.core.entity.response

data class SystemNoticeWrapEntity(
    val `data`: List<SystemNoticeEntity>,
    val meta: Meta
) {

    data class Meta(
        val pagination: Pagination
    )

    /**
     * Values are kept as given, and nothing ties count or per_page to the size of data.
     */
    data class Pagination(
        val count: Int,
        val current_page: Int,
        val per_page: Int
    )
}
