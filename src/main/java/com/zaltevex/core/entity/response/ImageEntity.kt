/*
 * Parcelable image reference that keeps its width and height as strings beside the URL.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImageEntity(val height:String, val url:String,val width:String):Parcelable
