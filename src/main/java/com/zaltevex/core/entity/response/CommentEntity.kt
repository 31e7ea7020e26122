/*
 * Describes one comment, with its author, vote counts, images and nested replies, as a Parcelable
 * data value.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CommentEntity(
    val children: List<CommentEntity>,
    val comment: String,
    var comments_count: Int,
    val down_count: Int,
    val has_down: Boolean,
    val has_up: Boolean,
    val id: String,
    val parent_id: String,
    val reply_user: UserBasicInfo,
    val up_count: Int,
    val user: UserBasicInfo,
    val user_id: String,
    val published_at: String,
    val images: List<ImageEntity>,
) : Parcelable
