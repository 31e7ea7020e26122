package com.solvevo.architecture_core.ext

import android.os.Bundle

/**
 * Stored as the ordinal, so reordering the enum constants changes what old bundles decode to.
 */
inline fun <reified T : Enum<T>> Bundle.getEnum(key: String, default: T): T {
    // A missing key reads as -1 so that the default is returned
    val ordinal = this.getInt(key, -1)
    return if (ordinal >= 0) {
        enumValues<T>()[ordinal]
    } else {
        default
    }
}

fun <T : Enum<T>> Bundle.putEnum(key: String, value: T?) {
    // Null is written as -1, which getEnum reads back as the default.
    this.putInt(key, value?.ordinal ?: -1)
}
