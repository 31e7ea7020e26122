/*
 * Holds four share strings; @Parcelize generates the Parcelable code, so instances can pass in
 * Intents or Bundles.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
 data class ShareEntity(
    val abstract: String,
    val cover_pic: String,
    val title: String,
    val url: String
): Parcelable
