/*
 * Describes one post type as a Parcelable tree, where each entry nests its sub-types in children
 * and its counts arrive as strings.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostTypeEntity(
        val content_type: String,
        val description: String,
        val icon_pic: String,
        val id: String,
        val parent_id: String,
        val subscribers_count: String,
        val threads_count: String,
        val title: String,
        val popularity: String,
        val has_subscribed: Boolean,
        val meta: String,
        val children: List<PostTypeEntity>
) : Parcelable
