/*
 * Inspects each successful JSON response for a result code and opens RequestDataExceptionActivity
 * with a message for a few codes. The response is always passed on unchanged. It parses a copy of
 * the buffered body, so the Retrofit converter can still read the original.
 */
package com.rensatro.tklive.http;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.rensatro.tklive.activity.RequestDataExceptionActivity;
import com.rensatro.tklive.model.BaseResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import core.app.util.AppContext;

import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ErrorResponseInterceptor implements Interceptor {

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because intercept passes the application context, which
     * is not an Activity.
     */
    public static void startErrorActivity(Context context, String message) {
        Intent intent = new Intent(context, RequestDataExceptionActivity.class);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody responseBody = response.body();
        MediaType mediaType = responseBody.contentType();
        String type;
        // A body with no content type becomes "", which fails the json test below and skips
        // inspection.
        if (mediaType == null) {
            type = "";
        } else {
            type = mediaType.toString();
        }
        if (response.isSuccessful() && type.contains("json")) {
            // Read a copy of the buffered body so the caller can still consume it
            BufferedSource source = responseBody.source();
            // Buffers the entire body into memory first; copying only what is currently buffered
            // could give a partial string.
            source.request(Long.MAX_VALUE);
            String responseBodyString = source.getBuffer().clone().readString(StandardCharsets.UTF_8);

            BaseResult baseResult;
            try {
                // An empty body yields null and malformed JSON throws; both cases return the
                // response untouched.
                baseResult = new Gson().fromJson(responseBodyString, BaseResult.class);
            } catch (JsonParseException e) {
                baseResult = null;
            }
            if (baseResult == null) {
                return response;
            }

            // Codes 11111 and 10002 show the server's message, while 50000012 shows a fixed text.
            // The response is still returned, so the caller also receives it.
            if (baseResult.getCode() == 11111 || baseResult.getCode() == 10002) {
                startErrorActivity(AppContext.get(), baseResult.getMessage());
            } else if (baseResult.getCode() == 50000012) {
                startErrorActivity(AppContext.get(), "您已经在其他设备登录");
            }
        }

        return response;
    }
}
