package com.zaltevex.core.http.interceptor

import com.zaltevex.core.utils.getUserAgent
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the app's User-Agent with every request, as image requests do through toGlideUrl.
 */
class HeadersInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("User-Agent", getUserAgent())
            .build()
        return chain.proceed(request)
    }
}
