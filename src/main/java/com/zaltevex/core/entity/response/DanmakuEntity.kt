/*
 * Holds one danmaku comment's text and id together with its author's id and basic info; @Parcelize
 * generates the Parcelable code.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DanmakuEntity(
        val comment: String,
        val id: String,
        val user: UserBasicInfo,
        val user_id: String
) : Parcelable
