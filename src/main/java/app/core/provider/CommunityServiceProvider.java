/*
 * Dagger factory for CommunityService: get takes a Retrofit from the injected provider and passes
 * it to the ServicesModule method, rejecting a null result.
 */
package app.core.provider;

import com.zaltevex.core.di.ServicesModule;
import com.zaltevex.core.http.service.CommunityService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CommunityServiceProvider implements Factory<CommunityService> {

    private final Provider<Retrofit> retrofitProvider;

    public CommunityServiceProvider(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public CommunityService get() {
        return provideCommunityService(retrofitProvider.get());
    }

    public static CommunityServiceProvider create(Provider<Retrofit> retrofitProvider) {
        return new CommunityServiceProvider(retrofitProvider);
    }

    /**
     * Throws NullPointerException with the given message when the module returns null. It can be
     * called directly with a Retrofit to skip the provider.
     */
    public static CommunityService provideCommunityService(Retrofit retrofit) {
        return Preconditions
        .checkNotNull(ServicesModule.INSTANCE.provideCommunityService(retrofit),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
