/*
 * Dagger factory for NewsService that takes a Retrofit from the injected provider on every get and
 * hands it to ServicesModule.
 */
package app.core.provider;

import com.zaltevex.core.di.ServicesModule;
import com.zaltevex.core.http.service.NewsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NewsServiceProvider implements Factory<NewsService> {

    private final Provider<Retrofit> retrofitProvider;

    public NewsServiceProvider(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public NewsService get() {
        return provideNewsService(retrofitProvider.get());
    }

    public static NewsServiceProvider create(Provider<Retrofit> retrofitProvider) {
        return new NewsServiceProvider(retrofitProvider);
    }

    /**
     * Static form used when a Retrofit is already at hand. A null from the module becomes a
     * NullPointerException carrying the message below.
     */
    public static NewsService provideNewsService(Retrofit retrofit) {
        return Preconditions
        .checkNotNull(ServicesModule.INSTANCE.provideNewsService(retrofit),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
