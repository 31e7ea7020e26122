/*
 * Dagger factory for Retrofit, the link between the OkHttpClient factory and the service
 * factories: get fetches a client, passes it to HttpModule and rejects null.
 */
package app.core.provider;

import com.zaltevex.core.di.HttpModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitProvider implements Factory<Retrofit> {

    private final Provider<OkHttpClient> clientProvider;

    public RetrofitProvider(Provider<OkHttpClient> clientProvider) {
        this.clientProvider = clientProvider;
    }

    /**
     * Each call fetches a client and builds through the module again; any caching belongs to
     * whatever wraps this factory.
     */
    @Override
    public Retrofit get() {
        return provideRetrofit(clientProvider.get());
    }

    public static RetrofitProvider create(Provider<OkHttpClient> clientProvider) {
        return new RetrofitProvider(clientProvider);
    }

    public static Retrofit provideRetrofit(OkHttpClient client) {
        return Preconditions
        .checkNotNull(HttpModule.INSTANCE.provideRetrofit(client),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
