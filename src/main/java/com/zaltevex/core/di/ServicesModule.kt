/*
 * Turns the shared Retrofit instance into one implementation per API interface and bundles the
 * four into a ServiceManager. Each provider is application-scoped, so every injection of a service
 * or of the manager gets the same object for the app's lifetime. The services depend only on
 * Retrofit, and ServiceManager depends on all four, so Hilt builds the services first.
 */
package com.zaltevex.core.di

import com.zaltevex.core.http.service.CommunityService
import com.zaltevex.core.http.service.NewsService
import com.zaltevex.core.http.service.OtherService
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.http.service.UserService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ApplicationComponent
import retrofit2.Retrofit
import javax.inject.Singleton

@Module
@InstallIn(ApplicationComponent::class)
object ServicesModule {

    @Provides
    @Singleton
    fun provideCommunityService(retrofit: Retrofit): CommunityService {
        // Retrofit.create returns a dynamic proxy, so the interface's annotated methods define the
        // HTTP calls.
        return retrofit.create(CommunityService::class.java)
    }

    @Provides
    @Singleton
    fun provideNewsService(retrofit: Retrofit): NewsService {
        return retrofit.create(NewsService::class.java)
    }

    @Provides
    @Singleton
    fun provideOtherService(retrofit: Retrofit): OtherService {
        return retrofit.create(OtherService::class.java)
    }

    @Provides
    @Singleton
    fun provideUserService(retrofit: Retrofit): UserService {
        return retrofit.create(UserService::class.java)
    }

    @Provides
    @Singleton
    fun provideServiceManager(
        userService: UserService,
        newsService: NewsService,
        communityService: CommunityService,
        otherService: OtherService
    ): ServiceManager {
        return ServiceManager(userService, newsService, communityService, otherService)
    }

}
