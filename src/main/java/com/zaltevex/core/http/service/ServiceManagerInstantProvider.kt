/*
 * Gives code that is not injected a ServiceManager by asking Hilt for the application's
 * GlobalEntryPoint on each invoke.
 */
package com.zaltevex.core.http.service

import com.zaltevex.core.MyApplication
import com.zaltevex.core.di.GlobalEntryPoint
import dagger.hilt.android.EntryPointAccessors

object ServiceManagerInstantProvider: () -> ServiceManager {
    override fun invoke(): ServiceManager =
        EntryPointAccessors.fromApplication(MyApplication.INSTANCE, GlobalEntryPoint::class.java).serviceManager
}
