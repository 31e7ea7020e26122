/*
 * Caches the server settings in a file-private variable; fetchRemoteSetting must complete before
 * getRemoteSetting or remoteSetting return non-null.
 */
package com.zaltevex.core.utils

import com.zaltevex.core.R
import com.zaltevex.core.entity.response.SettingEntity
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getStringById

private var setting:SettingEntity?=null

suspend fun fetchRemoteSetting() {
    // A null response throws with a localized message and keeps any earlier value.
    setting=ServiceManager.instant.getSetting()  ?: throw Throwable(getStringById(R.string.get_setting_fail))
}

fun getRemoteSetting():SettingEntity?=setting

/**
 * Property form of getRemoteSetting.
 */
val remoteSetting: SettingEntity?
    @JvmName("remoteSetting") get() = setting
