/*
 * Holds one page of topics with its cursor and pagination counts; only the nested Meta and
 * Pagination are Parcelable, not the wrapper itself.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

data class TopicsWrapEntity(
        val data: List<Topic>,
        val meta: Meta
) {
    @Parcelize
    data class Meta(
            val cursor: String,
            val pagination: Pagination
    ) : Parcelable

    @Parcelize
    data class Pagination(
            val count: Int,
            val current_page: Int,
            val per_page: Int
    ) : Parcelable
}
