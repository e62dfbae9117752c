/*
 * Configures the shared Retrofit and OkHttp builders: body converters, the RxJava call adapter,
 * timeouts, a disk cache and two interceptors.
 */
package com.rensatro.tklive.http;

import com.rensatro.tklive.TKApplication;
import com.blankj.utilcode.util.GsonUtils;

import lib.base.core.net.HeaderInterceptor;
import lib.base.core.net.NetworkSetup;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class NetworkConfig implements NetworkSetup {
    @Override
    public void configureRetrofit(Retrofit.Builder builder) {
        // Order matters here. Retrofit asks converter factories in registration order, and the
        // Gson factory accepts any type, so the upload factory must come first.
        builder.addConverterFactory(FileUploadConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()));
        // Lets Observable return types work; methods returning Call need no adapter.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    @Override
    public void configureClient(OkHttpClient.Builder builder) {
        final String CACHE_DIRECTORY_NAME = "httpCache";

        // 10 × 1024 × 1024 = 10,485,760 bytes of disk cache.
        final int MAX_CACHE_SIZE = 10 * 1024 * 1024;

        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.cache(new Cache(new File(TKApplication.Companion.getInstance().getCacheDir(), CACHE_DIRECTORY_NAME), MAX_CACHE_SIZE));
        // ErrorResponseInterceptor is the outer interceptor. It passes the request on to
        // HeaderInterceptor and inspects the response after HeaderInterceptor returns it.
        builder.addInterceptor(new ErrorResponseInterceptor());
        builder.addInterceptor(new HeaderInterceptor(new HttpHeaders()));
    }
}
