/*
 * Adds a Bearer Authorization header to outgoing requests when a stored user profile holds a
 * token; otherwise the request goes on unchanged.
 */
package com.zaltevex.core.http.interceptor

import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The profile is read again on every request, so a new or cleared login takes effect at
        // once; a missing profile or token becomes an empty string.
        val token = MMKVUtil.decodeParcelable("userInfoProfile", UserInfoProfileEntity::class.java)?.token?:""
        if (token.isNotEmpty()) {
            val url = request.url.toString()
            val newRequest = request.newBuilder()
                .addHeader("Authorization", "Bearer $token")
                .url(url)
                .build()
            return chain.proceed(newRequest)
        }

        return  chain.proceed(request)
    }
}
