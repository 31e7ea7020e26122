/*
 * Holds credential fields and their expiration as strings; Parcelize generates the Parcelable
 * code.
 */
package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AliYunSTSParamsEntity(
    val access_key_id: String,
    val access_key_secret: String,
    val expiration: String,
    val security_token: String
) : Parcelable
