/*
 * Dagger factory for ServiceManager, the top of the network chain. It holds providers for the
 * user, news, community and other services and passes one of each to ServicesModule. A null from
 * the module is turned into a NullPointerException.
 */
package app.core.provider;

import com.zaltevex.core.di.ServicesModule;
import com.zaltevex.core.http.service.CommunityService;
import com.zaltevex.core.http.service.NewsService;
import com.zaltevex.core.http.service.OtherService;
import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.http.service.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceManagerProvider implements Factory<ServiceManager> {

    private final Provider<UserService> userServiceProvider;

    private final Provider<NewsService> newsServiceProvider;

    private final Provider<CommunityService> communityServiceProvider;

    private final Provider<OtherService> otherServiceProvider;

    public ServiceManagerProvider(Provider<UserService> userServiceProvider,
                               Provider<NewsService> newsServiceProvider,
                               Provider<CommunityService> communityServiceProvider,
                               Provider<OtherService> otherServiceProvider) {
        this.userServiceProvider = userServiceProvider;
        this.newsServiceProvider = newsServiceProvider;
        this.communityServiceProvider = communityServiceProvider;
        this.otherServiceProvider = otherServiceProvider;
    }

    /**
     * The four providers are asked in parameter order, user first and other last, so an exception
     * from an earlier one stops the later services from being built. If each is a plain service
     * factory over an uncached Retrofit factory, one call here runs provideRetrofit four times and
     * asks the client provider four times.
     */
    @Override
    public ServiceManager get() {
        return provideServiceManager(
                userServiceProvider.get(), newsServiceProvider.get(), communityServiceProvider.get(), otherServiceProvider.get());
    }

    public static ServiceManagerProvider create(
            Provider<UserService> userServiceProvider,
            Provider<NewsService> newsServiceProvider,
            Provider<CommunityService> communityServiceProvider,
            Provider<OtherService> otherServiceProvider) {
        return new ServiceManagerProvider(userServiceProvider, newsServiceProvider, communityServiceProvider, otherServiceProvider);
    }

    /**
     * Static entry for callers that already hold all four services; the arguments must follow this
     * order.
     */
    public static ServiceManager provideServiceManager(
            UserService userService,
            NewsService newsService,
            CommunityService communityService,
            OtherService otherService) {
        return Preconditions
        .checkNotNull(ServicesModule.INSTANCE.provideServiceManager(userService, newsService, communityService, otherService),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
