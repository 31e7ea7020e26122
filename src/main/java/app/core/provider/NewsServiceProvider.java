package app.core.provider;

import com.zaltevex.core.di.ServicesModule;
import com.zaltevex.core.http.service.NewsService;

import h.m.p_2;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds NewsService from the injected Retrofit provider; holds no cache, so reuse depends on how
 * the graph scopes it.
 */
public final class NewsServiceProvider implements h.m.g_2<NewsService> {

    private final Provider<Retrofit> retrofitProvider;

    public NewsServiceProvider(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public NewsService get() {
        // Fetches Retrofit on each call, so each get may build a new service.
        return provideNewsService(retrofitProvider.get());
    }

    public static NewsServiceProvider create(Provider<Retrofit> retrofitProvider) {
        return new NewsServiceProvider(retrofitProvider);
    }

    public static NewsService provideNewsService(Retrofit retrofit) {
        // Rejects a null result from ServicesModule with this message.
        return p_2
        .c(ServicesModule.INSTANCE.provideNewsService(retrofit),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
