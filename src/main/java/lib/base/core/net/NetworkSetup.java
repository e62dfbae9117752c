package lib.base.core.net;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The app's network configuration, applied by app.download.HttpManager when it builds its client
 * and its Retrofit (http.NetworkConfig: converters, call adapter, timeouts, cache, interceptors).
 */
public interface NetworkSetup {

    void configureRetrofit(Retrofit.Builder builder);

    void configureClient(OkHttpClient.Builder builder);
}
