/*
 * Immutable user avatar, id and nickname, made parcelable by the generated Parcelize
 * implementation.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserBasicInfo(
    val avatar: String,
    val id: String,
    val nickname: String
) : Parcelable
