/*
 * Carries a user's avatar, id, nickname, token and phone-verification flag as one parcelable
 * value.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserInfoProfileEntity(
    val avatar: String,
    val id: String,
    val nickname: String,
    val token: String,
    val verify_phone: Boolean
) : Parcelable
