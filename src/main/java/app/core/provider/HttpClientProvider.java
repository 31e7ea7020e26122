package app.core.provider;

import com.zaltevex.core.di.HttpModule;

import h.m.p_2;

import okhttp3.OkHttpClient;

/**
 * Supplies the client from HttpModule; the one provider instance is shared through InstanceHolder.
 */
public final class HttpClientProvider implements h.m.g_2<OkHttpClient> {

    @Override
    public OkHttpClient get() {
        return provideOkHttpClient();
    }

    public static HttpClientProvider create() {
        // Always the same instance, since the provider keeps no state.
        return InstanceHolder.getInstance();
    }

    public static OkHttpClient provideOkHttpClient() {
        // Fails with this message if HttpModule returns null instead of passing null on.
        return p_2
        .c(HttpModule.INSTANCE.provideOkHttpClient(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The holder class loads only when getInstance is first called, giving lazy one-time creation
     * without locking.
     */
    public static final class InstanceHolder {
        private static final HttpClientProvider INSTANCE = new HttpClientProvider();

        private InstanceHolder() {}

        public static HttpClientProvider getInstance() {
            return INSTANCE;
        }
    }
}
