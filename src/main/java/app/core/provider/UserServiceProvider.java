/*
 * Dagger factory for UserService, one of the four services that ServiceManagerProvider combines;
 * get fetches a Retrofit and builds the service through ServicesModule.
 */
package app.core.provider;

import com.zaltevex.core.di.ServicesModule;
import com.zaltevex.core.http.service.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UserServiceProvider implements Factory<UserService> {

    private final Provider<Retrofit> retrofitProvider;

    public UserServiceProvider(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public UserService get() {
        return provideUserService(retrofitProvider.get());
    }

    public static UserServiceProvider create(Provider<Retrofit> retrofitProvider) {
        return new UserServiceProvider(retrofitProvider);
    }

    /**
     * Calls the module with the given Retrofit and throws NullPointerException with the message
     * below if it returns null.
     */
    public static UserService provideUserService(Retrofit retrofit) {
        return Preconditions
        .checkNotNull(ServicesModule.INSTANCE.provideUserService(retrofit),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
