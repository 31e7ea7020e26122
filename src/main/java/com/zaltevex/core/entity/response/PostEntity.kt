/*
 * Holds one post from a response as an immutable value that can travel in a Parcel; @Parcelize
 * generates the parcel code for it and for the nested User and Video.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Counts, ids and sizes are stored as strings, so any arithmetic needs parsing first.
 */
@Parcelize data class PostEntity(
    val comments_count: String,
    val id: String,
    val images: List<ImageEntity>,
    val publish_at: String,
    val title: String,
    val up_count: String,
    val user: User,
    val videos: List<Video>,
    val words: String,
    val has_up: Boolean,
    val views_count: String,
    val node_id: String,
    val is_bookmarked: Boolean,
    val danmaku_url: String,
    val content_type: String,
    val sharing: ShareEntity
) : Parcelable {

    /**
     * Author data for the post.
     */
    @Parcelize data class User(
        val avatar: String,
        val id: String,
        val nickname: String
    ) : Parcelable

    /**
     * Video sizes and duration are strings.
     */
    @Parcelize data class Video(
        val video_id : String,
        val type: String,
        val cover_pic: String,
        val cover_width: String,
        val cover_height: String,
        val duration: String
    ) : Parcelable
}
