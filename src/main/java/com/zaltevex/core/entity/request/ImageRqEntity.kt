package com.zaltevex.core.entity.request

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 图片请求
 */
@Parcelize
data class ImageRqEntity(
    val uri: String,
    val width: String,
    val height: String
) : Parcelable
