/*
 * Lets code outside Hilt injection fetch the application-wide ServiceManager through an EntryPoint
 * accessor.
 */
package com.zaltevex.core.di

import com.zaltevex.core.http.service.ServiceManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ApplicationComponent

@EntryPoint
@InstallIn(ApplicationComponent::class)
interface GlobalEntryPoint {

    val serviceManager: ServiceManager

}
