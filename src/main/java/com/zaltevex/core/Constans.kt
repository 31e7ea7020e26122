/*
 * Maps a numeric code string or a display label back to GenderType, falling back to UNKNOWN.
 */
package com.zaltevex.core

fun getGenderWithCode(code: String): GenderType {
    // toInt throws NumberFormatException on non-numeric input; "2" gives FEMALE, while "0" or "7"
    // gives UNKNOWN.
    return when (code.toInt()) {
        GenderType.MALE.code -> GenderType.MALE
        GenderType.FEMALE.code -> GenderType.FEMALE
        else -> GenderType.UNKNOWN
    }
}

fun getGenderWithValue(value: String): GenderType {
    return when (value) {
        GenderType.MALE.value -> GenderType.MALE
        GenderType.FEMALE.value -> GenderType.FEMALE
        else -> GenderType.UNKNOWN
    }
}
