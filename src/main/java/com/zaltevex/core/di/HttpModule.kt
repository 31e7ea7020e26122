package com.zaltevex.core.di

import com.zaltevex.core.http.interceptor.AuthInterceptor
import com.zaltevex.core.http.interceptor.HeadersInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ApplicationComponent
import com.blankj.utilcode.util.GsonUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
@InstallIn(ApplicationComponent::class)
object HttpModule {


    // The system property app.baseUrl, when set, points the app at another server (e.g. a local one).
    private val BASE_URL = System.getProperty("app.baseUrl") ?: "https://api.app.example/"
    private const val TIME_OUT_SECONDS = 60


    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        // Connect and read timeouts are both 60 seconds; a slow response is only abandoned after a
        // full minute.
        return OkHttpClient.Builder().apply {
            connectTimeout(TIME_OUT_SECONDS.toLong(), TimeUnit.SECONDS)
            readTimeout(TIME_OUT_SECONDS.toLong(), TimeUnit.SECONDS)
            //拦截器配置
            addInterceptor(AuthInterceptor())
            addInterceptor(HeadersInterceptor())
        }.build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder().apply {
        // Retrofit requires a base URL ending in a slash; relative service paths are resolved
        // against it.
        baseUrl(BASE_URL)
        client(okHttpClient)
        // Responses are parsed with blankj's shared Gson instance, not a default Gson.
        addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
    }.build()

}
