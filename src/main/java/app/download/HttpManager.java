package app.download;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import lib.base.core.net.NetworkSetup;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * The app's HTTP client for the Rx API (http.Api) and the plain calls that need a client or the
 * base URL: one OkHttpClient, and one Retrofit on the current base URL, both configured by the
 * NetworkSetup given to init() at start (http.NetworkConfig). Also holds the Rx transformers the
 * callers chain.
 */
public final class HttpManager {

    /**
     * The setting that points the app at another backend: a system property naming an origin
     * (scheme://host[:port], e.g. http://127.0.0.1:8080) that takes every request addressed to a
     * host under ".example", the hosts the code names (https://api.example/platform/api/ and the
     * other platform URLs). Unset, requests go where the code sends them. Read for every request,
     * by this client and by api.ApiClient's.
     */
    public static final String ORIGIN_PROPERTY = "tklive.api.origin";

    private static final String DEFAULT_BASE_URL = "https://api.example/platform/api/";

    private static HttpManager instance;

    private final NetworkSetup setup;
    private final OkHttpClient client;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private String baseUrl = DEFAULT_BASE_URL;
    private Retrofit retrofit;

    private HttpManager(NetworkSetup setup) {
        this.setup = setup;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        setup.configureClient(builder);
        builder.addInterceptor(new OriginInterceptor());
        client = builder.build();
    }

    /**
     * Called once when the app starts, before any request (TKApplication: new NetworkConfig()).
     */
    public static synchronized void init(@NonNull NetworkSetup setup) {
        instance = new HttpManager(setup);
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("HttpManager.init(NetworkSetup) must be called when the app starts");
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The base URL the requests of service (which may be null) go to: all services share the one
     * set by setBaseUrl.
     */
    public String getBaseUrl(Class<?> service) {
        return getBaseUrl();
    }

    /**
     * Services created after this call use the new base URL; ones already handed out keep theirs.
     */
    public synchronized void setBaseUrl(@NonNull String url) {
        if (!url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = null;
            services.clear();
        }
    }

    public synchronized <T> T create(@NonNull Class<T> service) {
        Object created = services.get(service);
        if (created == null) {
            if (retrofit == null) {
                Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(client);
                setup.configureRetrofit(builder);
                retrofit = builder.build();
            }
            created = retrofit.create(service);
            services.put(service, created);
        }
        return service.cast(created);
    }

    /**
     * Runs the request on the io scheduler and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> ioScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io());
    }

    /**
     * Turns an answer whose status says not ok into a DownloadException with the server's code
     * and message, so it reaches the observer's error path.
     */
    public static <T> ObservableTransformer<T, T> handleResult() {
        return upstream -> upstream.flatMap(t -> {
            if (t instanceof ApiResult && !((ApiResult<?>) t).isSuccess()) {
                ApiResult<?> result = (ApiResult<?>) t;
                return Observable.<T>error(new DownloadException(result.getCode(), result.getMessage()));
            }
            return Observable.just(t);
        });
    }

    /**
     * Sends requests for hosts under ".example" to the origin named by ORIGIN_PROPERTY, keeping
     * path and query.
     */
    public static final class OriginInterceptor implements Interceptor {

        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            String origin = System.getProperty(ORIGIN_PROPERTY, "");
            HttpUrl url = request.url();
            if (!origin.isEmpty() && url.host().endsWith(".example")) {
                HttpUrl target = HttpUrl.get(origin);
                url = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
