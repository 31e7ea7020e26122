/*
 * Holds paging counters as non-null Ints: count, current page, page size and the two totals.
 */
package com.zaltevex.core.entity.response

data class Pagination(
    val count: Int,
    val current_page: Int,
    val per_page: Int,
    val total: Int,
    val total_pages: Int
)
