/*
 * Builds one process-wide Retrofit instance whose OkHttp client signs every form-encoded request.
 * The static block captures the app version, screen size and density once, reads the saved token,
 * and wires an OkHttp client with fixed timeouts, the signing interceptor and HttpManager's
 * OriginInterceptor, then builds a Retrofit with scalar and lenient Gson converters. createService
 * hands out service proxies from that Retrofit. On each call, SignInterceptor takes a fresh
 * getCommonParams map, merges the request's form fields over it, computes an MD5 signature, and
 * replaces the body with a POST form carrying everything plus "sign". Requests without a form body
 * pass through unchanged.
 */
package com.rensatro.tklive.api;

import android.os.Build;
import android.text.TextUtils;

import com.rensatro.tklive.TKApplication;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.GsonBuilder;

import app.download.HttpManager;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton holder: the constructor is private, so INSTANCE, created in the static block, is the
 * only instance.
 */
public final class ApiClient {
    public static final ApiClient INSTANCE;
    private static final String API_VERSION = "1.2";
    /**
     * These device values are read once at class load, so every request sends the same version,
     * width, height and dpi for the life of the process.
     */
    private static final String APP_VERSION;
    private static final int SCREEN_WIDTH;
    private static final int SCREEN_HEIGHT;
    private static final int DPI;

    /**
     * Re-read from preferences on every getCommonParams call, so a value set through
     * setAccessToken is replaced before it is sent unless the "token" preference holds the same
     * value.
     */
    private static String accessToken;
    private static final OkHttpClient httpClient;
    private static final Retrofit.Builder retrofitBuilder;
    private static final Retrofit retrofit;

    private ApiClient() {
        super();
    }

    /**
     * Returns a new mutable map on each call, so the interceptor can add form fields and "sign"
     * without affecting other requests. timesign is whole epoch seconds, e.g. 1700000123456 ms
     * gives "1700000123".
     */
    public final Map<String, String> getCommonParams() {
        Map params = new HashMap();
        params.put("device", "android");
        String value = Build.VERSION.RELEASE;
        params.put("device_version", value);
        params.put("ver", APP_VERSION);
        value = String.valueOf(DrawableUtils.currentTimeMillis() / (long) 1000);
        params.put("timesign", value);
        params.put("width", String.valueOf(SCREEN_WIDTH));
        params.put("height", String.valueOf(SCREEN_HEIGHT));
        params.put("dpi", String.valueOf(DPI));
        params.put("api_version", API_VERSION);
        value = TKApplication.Companion.getInstance().getPackageName();
        params.put("package", value);
        accessToken = SpUtils.getPref("token", "");
        // access_token is included only when the stored token is non-empty; with an empty
        // preference the key is absent from both the signature and the body.
        if (!"".equals(accessToken)) {
            params.put("access_token", accessToken);
        }

        if (!params.containsKey("wid")) {
            params.put("wid", SpUtils.getPref("merchant_id", ""));
        }

        return (Map) params;
    }

    /**
     * Every service created here shares the same client, so all of its calls get the signing
     * interceptor, timeouts and converters.
     */
    public final <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    static {
        final ApiClient instance = new ApiClient();
        INSTANCE = instance;
        String versionName = AppUtils.getAppVersionName();
        APP_VERSION = versionName;
        SCREEN_WIDTH = ScreenUtils.getScreenWidth();
        SCREEN_HEIGHT = ScreenUtils.getScreenHeight();
        DPI = ScreenUtils.getScreenDensityDpi();
        accessToken = SpUtils.getPref("token", "");
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(60L, unit);
        clientBuilder.writeTimeout(30L, unit);
        clientBuilder.readTimeout(30L, unit);
        clientBuilder.retryOnConnectionFailure(true);
        // Application interceptors run in the order added, so OriginInterceptor sees the request
        // after it has been signed and rebuilt.
        clientBuilder.addInterceptor(new ApiClient.SignInterceptor());
        clientBuilder.addInterceptor(new HttpManager.OriginInterceptor());
        httpClient = clientBuilder.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://api.example/platform/api/");
        builder.client(httpClient);
        // Retrofit uses the first converter that accepts a type, so String and primitive bodies
        // are handled by the scalar converter and everything else falls through to the lenient
        // Gson.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new LenientTypeAdapterFactory());
        builder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
        retrofitBuilder = builder;
        retrofit = builder.build();
    }

    /**
     * Merges the common params into form bodies and adds a "sign" param:
     * the MD5 of the key-sorted, URL-encoded non-empty params plus the sign key.
     */
    public static final class SignInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            RequestBody body = request.body();
            Map<String, String> params = ApiClient.INSTANCE.getCommonParams();
            if (body instanceof FormBody) {
                FormBody oldBody = (FormBody) body;
                int index = 0;

                // Form fields are put after the common params, so a field with the same name, e.g.
                // ver, replaces the common value in both the signature and the sent body.
                for (int size = oldBody.size(); index < size; ++index) {
                    String name = oldBody.name(index);
                    String value = oldBody.value(index);
                    params.put(name, value);
                }

                Set<Map.Entry<String, String>> entrySet = params.entrySet();
                List<Map.Entry<String, String>> arrayList = new ArrayList<>(entrySet);
                // The key entry goes only into the list being hashed, not into params, so it never
                // appears in the sent body.
                arrayList.add(new AbstractMap.SimpleEntry<>("key", "YOUR_SIGN_KEY"));
                // Sorted with String.compareTo, which is case-sensitive code-point order, so
                // uppercase names sort before lowercase ones.
                CollectionsKt.sortWith(arrayList, (o1, o2) -> o1.getKey().compareTo(o2.getKey()));
                StringBuilder sb = new StringBuilder();

                for (Map.Entry<String, String> entry : arrayList) {
                    // Entries with empty values are left out of the signed string but are still
                    // sent in the body.
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        // URLEncoder uses form encoding, so spaces become +. The replacements
                        // below then force each listed character into %XX form, e.g. a*b becomes
                        // a%2Ab.
                        String fval = URLEncoder.encode(entry.getValue(), "UTF-8");
                        if (fval.contains("(")) {
                            fval = fval.replace("(", "%28");
                        }

                        if (fval.contains(")")) {
                            fval = fval.replace(")", "%29");
                        }

                        if (fval.contains("\"")) {
                            fval = fval.replace("\"", "%22");
                        }

                        if (fval.contains("!")) {
                            fval = fval.replace("!", "%21");
                        }

                        if (fval.contains("'")) {
                            fval = fval.replace("'", "%27");
                        }

                        if (fval.contains("*")) {
                            fval = fval.replace("*", "%2A");
                        }

                        // Pairs are joined as k=v&. Example: {device=android, ver=1.0} plus the
                        // key entry sorts to device=android&key=<sign key>&ver=1.0&.
                        sb.append(entry.getKey());
                        sb.append("=");
                        sb.append(fval);
                        sb.append("&");
                    }
                }

                // Drops the trailing & left by the last appended pair.
                String sbstr = sb.substring(0, sb.length() - 1);
                String md5 = EncryptUtils.encryptMD5ToString(sbstr);
                Locale locale = Locale.getDefault();
                String sign = md5.toLowerCase(locale);
                // sign is added after hashing, so it is not part of its own input.
                params.put("sign", sign);
                FormBody.Builder newFormBody = new FormBody.Builder();

                // The new body holds the common params, the original fields and sign, including
                // the empty-valued entries that the hash skipped.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    newFormBody.add(entry.getKey(), entry.getValue());
                }

                Request.Builder requestBuilder = request.newBuilder();
                // post() replaces the body and sets the method to POST.
                requestBuilder.post(newFormBody.build());
                request = requestBuilder.build();
            }

            Response response = chain.proceed(request);
            return response;
        }
    }
}
