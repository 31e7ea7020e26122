package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Education-fund offer from the remote settings; Parcelable so the pay-success page receives it
 * as an extra.
 */
@Parcelize
data class WEFundPriceInfoEntity(
    val original_price: String,
    val pay_price: String,
    val number: String,
    val begin_time: String,
    val address: String,
    val contact_person: String,
    val contact_wx: String
) : Parcelable
