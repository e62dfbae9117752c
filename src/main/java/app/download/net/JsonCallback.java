/*
 * Base OkHttp callback that reads the whole response body as UTF-8 text, parses it with Gson into
 * the subclass's type argument and passes the result to onSuccess. The type is captured once in
 * the constructor, so instances must come from a subclass that fixes T, such as an anonymous
 * class. DownloadHelper calls onProgress, onSuccess and onFailure itself and never reaches
 * onResponse.
 */
package app.download.net;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okio.Buffer;
import okio.BufferedSource;
import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses the response body as JSON into the subclass's type argument.
 */
@SuppressWarnings("unused")
public abstract class JsonCallback<T> implements ProgressListener, Callback {

    protected Type type;

    public JsonCallback() {
        Type superclass = getClass().getGenericSuperclass();
        // A raw subclass has a plain Class as superclass, so there is no type argument to read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        type = com.google.gson.internal.$Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String json;
        T data;
        try {
            BufferedSource source = response.body().source();
            // Buffers the full body in memory; reading a clone leaves the buffered bytes unread in
            // the source.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            json = buffer.clone().readString(StandardCharsets.UTF_8);
            data = GsonUtils.fromJson(json, type);
            onSuccess(call, response, data);
        } finally {
            // Runs even when parsing or onSuccess throws.
            response.close();
        }
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {

    }

    public abstract void onSuccess(@NonNull Call call, @NonNull Response response, @NonNull T data);

    @Override
    public void onProgress(long currentLength, long totalLength, boolean done) {

    }
}
