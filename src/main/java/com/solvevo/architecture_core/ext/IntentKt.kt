/*
 * Stores an enum as its ordinal, keyed by the enum class's qualified name, so an intent holds one
 * value per enum type. A missing extra reads back as null.
 */
package com.solvevo.architecture_core.ext

import android.content.Intent

inline fun <reified T : Enum<T>> Intent.getEnumExtra(): T? {
    val ordinal = this.getIntExtra(T::class.qualifiedName, -1)
    if (ordinal == -1) return null
    return T::class.java.enumConstants[ordinal]
}

inline fun <reified T : Enum<T>> Intent.putEnum(victim: T): Intent {
    return this.putExtra(T::class.qualifiedName, victim.ordinal)
}
