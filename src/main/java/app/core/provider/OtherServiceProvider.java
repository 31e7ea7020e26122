/*
 * Dagger factory for OtherService: each get pulls a Retrofit from the stored provider, asks
 * ServicesModule to build the service and refuses a null result.
 */
package app.core.provider;

import com.zaltevex.core.di.ServicesModule;
import com.zaltevex.core.http.service.OtherService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OtherServiceProvider implements Factory<OtherService> {

    private final Provider<Retrofit> retrofitProvider;

    public OtherServiceProvider(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Nothing is cached here, so two calls mean two Retrofit lookups and two module calls.
     */
    @Override
    public OtherService get() {
        return provideOtherService(retrofitProvider.get());
    }

    public static OtherServiceProvider create(Provider<Retrofit> retrofitProvider) {
        return new OtherServiceProvider(retrofitProvider);
    }

    /**
     * Throws NullPointerException when the module returns null.
     */
    public static OtherService provideOtherService(Retrofit retrofit) {
        return Preconditions
        .checkNotNull(ServicesModule.INSTANCE.provideOtherService(retrofit),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
