package com.zaltevex.core.http.service

import com.zaltevex.core.di.HttpModule

/**
 * Creates the Retrofit services for ServiceManager.instant from the same client and Retrofit
 * setup that HttpModule gives the injected graph.
 */
object ServiceCreator {

    private val retrofit by lazy {
        HttpModule.provideRetrofit(HttpModule.provideOkHttpClient())
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
