package app.core.provider;

import com.zaltevex.core.di.ServicesModule;
import com.zaltevex.core.http.service.UserService;

import h.m.p_2;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds UserService from the injected Retrofit provider; holds no cache, so reuse depends on how
 * the graph scopes it.
 */
public final class UserServiceProvider implements h.m.g_2<UserService> {

    private final Provider<Retrofit> retrofitProvider;

    public UserServiceProvider(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public UserService get() {
        // Fetches Retrofit on each call, so each get may build a new service.
        return provideUserService(retrofitProvider.get());
    }

    public static UserServiceProvider create(Provider<Retrofit> retrofitProvider) {
        return new UserServiceProvider(retrofitProvider);
    }

    public static UserService provideUserService(Retrofit retrofit) {
        // Rejects a null result from ServicesModule with this message.
        return p_2
        .c(ServicesModule.INSTANCE.provideUserService(retrofit),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
