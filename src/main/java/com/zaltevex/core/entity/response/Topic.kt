/*
 * Models one topic from a response: URLs, counts kept as strings, flags, tags and sharing data,
 * made Parcelable by Parcelize.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Topic(
    val body_url: String,
    val cover_pic: String,
    val danmaku_url: String?,
    val id: String,
    val is_liked: Boolean,
    val likes_count: String,
    val published_at: String,
    val tags: List<Tag>,
    val title: String,
    val views_count: String,
    val comments_count: String,
    val author: String,
    val pinned: Boolean /*是否置顶*/,
    val is_bookmarked: Boolean,
    val sharing: ShareEntity
) : Parcelable {
    /**
     * Must be Parcelable so that the generated code can write the tags list.
     */
    @Parcelize
    data class Tag(
        val id: String,
        val name: String
    ) : Parcelable
}
