/*
 * Dependency-free Dagger factory for the OkHttpClient built by HttpModule; each get asks the
 * module again and rejects null.
 */
package app.core.provider;

import com.zaltevex.core.di.HttpModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class HttpClientProvider implements Factory<OkHttpClient> {

    @Override
    public OkHttpClient get() {
        return provideOkHttpClient();
    }

    public static HttpClientProvider create() {
        return InstanceHolder.getInstance();
    }

    public static OkHttpClient provideOkHttpClient() {
        return Preconditions
        .checkNotNull(HttpModule.INSTANCE.provideOkHttpClient(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Holds the single shared factory. The JVM creates INSTANCE when this class is first loaded,
     * so create returns the same object every time without locking.
     */
    public static final class InstanceHolder {
        private static final HttpClientProvider INSTANCE = new HttpClientProvider();

        private InstanceHolder() {}

        public static HttpClientProvider getInstance() {
            return INSTANCE;
        }
    }
}
