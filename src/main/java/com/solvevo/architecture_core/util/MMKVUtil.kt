package com.solvevo.architecture_core.util

import android.os.Parcelable
import com.tencent.mmkv.MMKV

/**
 * Key-value storage over the default MMKV instance; MMKV.initialize must have run first.
 */
object MMKVUtil {

    private val mmkv: MMKV get() = MMKV.defaultMMKV()

    /**
     * A null value removes the key, so a later decode finds nothing.
     */
    fun encode(key: String, value: Any?) {
        when (value) {
            null -> mmkv.removeValueForKey(key)
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is String -> mmkv.encode(key, value)
            is Parcelable -> mmkv.encode(key, value)
            else -> throw IllegalArgumentException("MMKVUtil cannot store ${value.javaClass}")
        }
    }

    /**
     * Null when the key has never been stored.
     */
    fun decodeBoolean(key: String): Boolean? =
        if (mmkv.containsKey(key)) mmkv.decodeBool(key, false) else null

    fun <T : Parcelable> decodeParcelable(key: String, clazz: Class<T>): T? =
        mmkv.decodeParcelable(key, clazz)

    fun removeKey(key: String) {
        mmkv.removeValueForKey(key)
    }
}
