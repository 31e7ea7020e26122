/*
 * A news item's title, cover image and size, made Parcelable so it can go into Android bundles.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewsItemEntity(
    val title: String,
    val coverImg: String,
    val width: Int,
    val height: Int,
): Parcelable
