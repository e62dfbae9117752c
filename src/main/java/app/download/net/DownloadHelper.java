/*
 * Downloads a URL into a local file with OkHttp, in two styles that share the same streaming loop.
 * downloadTo enqueues an asynchronous call and reports progress, success and failure through a
 * JsonCallback. Builder.observe wraps a blocking call in a Flowable that emits DownloadInfo
 * snapshots. Both derive a client from the shared HttpManager client with a 300 second read
 * timeout, create the target directory if needed, copy the body to the file in fixed-size reads,
 * and throttle progress reports by elapsed time. When no file name is given, the last URL path
 * segment names the file.
 */
package app.download.net;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.download.HttpManager;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载帮助类
 */
@SuppressWarnings("ConstantConditions")
public final class DownloadHelper {

    /**
     * 构建一个Builder
     *
     * @return Builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 下载一个文件
     *
     * @param url   文件地址
     * @param dir   文件存放目录
     * @param jsonCallback 回调
     */
    public static Call download(@NonNull final String url, @NonNull final String dir, JsonCallback<FileInfo> jsonCallback) {
        // The file name comes from the URL, so two URLs ending in the same segment write to the
        // same file in dir.
        return downloadTo(url, dir, fileNameOf(url), jsonCallback);
    }

    /**
     * The URL's last path segment, without any directory part, names the file; URLs without one
     * fall back to "downloadFile".
     */
    private static String fileNameOf(String url) {
        // For a URL whose path ends in /files/a.pdf, with or without a query string, the segment
        // is a.pdf; getName keeps only the part after the last slash that URL decoding may restore
        // inside a segment.
        String segment = Uri.parse(url).getLastPathSegment();
        String fileName = segment == null ? null : new File(segment).getName();
        // A URL with no path segment yields null, and a decoded segment ending in a slash yields
        // an empty name; both become downloadFile.
        return TextUtils.isEmpty(fileName) ? "downloadFile" : fileName;
    }

    /**
     * Returns as soon as the call is enqueued, so the caller can cancel through the returned Call,
     * which the read loop checks before each read.
     */
    public static Call downloadTo(@NonNull final String url, @NonNull final String dir, @NonNull final String fileName, JsonCallback<FileInfo> callback) {

        File file1 = new File(dir);
        // If the directory cannot be created, opening the file sink later throws an IOException
        // that takes the failure path.
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file = new File(file1, fileName);
        // newBuilder keeps the shared client's connection pool and dispatcher, so only the read
        // timeout differs; it limits the wait between reads, not the whole transfer.
        OkHttpClient.Builder builder = HttpManager.getInstance().getClient().newBuilder();
        builder.readTimeout(300L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.get();
        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        // Both methods run on OkHttp dispatcher threads, not the caller's thread, so every
        // JsonCallback method is called there too.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Any status outside 2xx is reported as a generic IOException that does not carry
                // the status code.
                if (!response.isSuccessful()) {
                    response.close();
                    if (callback != null) {
                        callback.onFailure(call, new IOException("download failed"));
                    }
                    return;
                }
                ResponseBody responseBody = response.body();
                // A missing body ends the download without calling any callback method.
                if (responseBody == null) {
                    return;
                }
                // contentLength is -1 when the server sends no length; that value is passed on
                // unchanged as size and as total.
                long total = responseBody.contentLength();
                MediaType mediaType = responseBody.contentType();
                String type = (mediaType == null ? "" : mediaType.toString());

                FileInfo fileInfo = new FileInfo();
                fileInfo.setName(fileName);
                fileInfo.setPath(file.getPath());
                fileInfo.setSize(total);
                fileInfo.setType(type);

                BufferedSource bufferedSource = null;
                BufferedSink bufferedSink = null;

                long sum = 0; // 当前读了多少字节
                long lastSum = 0; // 上次回调的时候读了多少字节
                long lastTime = 0; // 上次回调的时间戳
                try {
                    bufferedSink = Okio.buffer(Okio.sink(file));
                    // Reads land directly in the sink's own buffer, and emit() writes the
                    // completed segments to the file, so the body is never held in full in memory.
                    Buffer sink = bufferedSink.buffer();
                    bufferedSource = response.body().source();
                    long readLen;
                    // Cancellation is checked before each read; a cancel during a blocking read
                    // makes that read throw instead.
                    while (!call.isCanceled() && ((readLen = bufferedSource.read(sink, 200 * 1024)) != -1)) {
                        bufferedSink.emit();
                        sum += readLen;
                        // 超过30ms 才来一次回调，或者读完了的情况再来一次回调
                        long newTime = System.currentTimeMillis();
                        // lastTime starts at 0, so the first chunk is always reported; after that,
                        // reports are more than 30 ms apart, e.g. reads at 0, 10 and 35 ms report
                        // at 0 and 35.
                        if (callback != null && sum > lastSum && newTime - lastTime > 30) {
                            lastSum = sum;
                            lastTime = newTime;
                            callback.onProgress(sum, total, false);
                        }
                    }
                    // A cancel that ends the loop early is turned into an IOException so it takes
                    // the same failure path as a network error.
                    if (call.isCanceled()) {
                        throw new IOException("Canceled");
                    }
                    bufferedSource.close();
                    bufferedSink.close();
                    if (callback != null)
                        callback.onProgress(total, total, true);
                    if (callback != null) {
                        callback.onSuccess(call, response, fileInfo);
                    }
                } catch (IOException e) {
                    // This is the enclosing anonymous Callback's onFailure, which forwards to the
                    // JsonCallback when one was given.
                    onFailure(call, e);
                    e.printStackTrace();
                } finally {
                    try {
                        // Covers the paths where opening, reading or writing threw before the
                        // closes above ran.
                        if (bufferedSource != null) {
                            bufferedSource.close();
                        }
                        if (bufferedSink != null) {
                            bufferedSink.close();
                        }
                    } catch (IOException e) {
                        onFailure(call, e);
                        e.printStackTrace();
                    }
                }
            }
        });

        return call;
    }

    /**
     * Looks up the type by file name extension in the JDK's file name map; an unknown or missing
     * extension gives application/octet-stream.
     */
    public static String getMimeType(String filePath) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(filePath);
        if (TextUtils.isEmpty(type)) {
            type = "application/octet-stream";
        }
        return type;
    }


    /**
     * Holds the URL and target location for observe(); setUrl and setDir must both be called
     * first, since a null dir makes observe throw a NullPointerException.
     */
    public static class Builder {

        private String url;
        private String dir;
        private String fileName;

        /**
         * Package-private, so instances come from DownloadHelper.builder().
         */
        Builder() {

        }

        public Builder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        /**
         * A null or empty fileName is resolved from the URL when observe() is called.
         */
        public Builder setDir(@NonNull String dir, String fileName) {
            this.dir = dir;
            this.fileName = fileName;
            return this;
        }

        /**
         * Blocks the subscribing thread for the whole transfer through execute(), so subscribeOn
         * decides which thread the download runs on.
         */
        private void doDownload(final String url, File file, FlowableEmitter<DownloadInfo> emitter) {
            OkHttpClient.Builder builder = HttpManager.getInstance().getClient().newBuilder();
            builder.readTimeout(300L, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Request request = requestBuilder.build();
            final Call call = client.newCall(request);
            // cancel the request when the subscriber cancels
            emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                @Override
                public void cancel() {
                    call.cancel();
                }
            });
            try {
                Response response = call.execute();
                // HTTP errors and a missing body both end the stream with onError carrying an
                // IOException.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("download failed");
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    throw new IOException("download failed");
                }
                long total = responseBody.contentLength();
                MediaType mediaType = responseBody.contentType();
                String type = (mediaType == null ? "" : mediaType.toString());

                // One instance is mutated and emitted repeatedly, so a subscriber that keeps the
                // reference sees later values.
                DownloadInfo info = new DownloadInfo();
                info.setPath(file.getPath());
                info.setTotalSize(total);
                info.setFileType(type);

                BufferedSink bufferedSink = Okio.buffer(Okio.sink(file));
                Buffer sink = bufferedSink.buffer();

                BufferedSource source = response.body().source();

                long sum = 0; // 当前读了多少字节
                long lastSum = 0; // 上次回调的时候读了多少字节
                long lastTime = 0; // 上次回调的时间戳
                long readLen;
                try {
                    // Reads up to 218 KiB at a time and emits at most one update per 100 ms; the
                    // first always passes because lastTime starts at 0.
                    while ((readLen = source.read(sink, 218 * 1024)) != -1) {
                        bufferedSink.emit();
                        sum += readLen;
                        // 超过100ms 才来一次回调，或者读完了的情况再来一次回调
                        long newTime = System.currentTimeMillis();
                        if (sum > lastSum && newTime - lastTime > 100) {
                            lastSum = sum;
                            lastTime = newTime;
                            info.setCurrentSize(sum);
                            emitter.onNext(info);
                        }
                    }
                } finally {
                    // The nested finally closes the sink even when closing the source throws, so
                    // the file handle is released.
                    try {
                        source.close();
                    } finally {
                        bufferedSink.close();
                    }
                }
                // The last emission reports total as the current size with done set, then
                // completes; total is -1 when the length was unknown.
                info.setCurrentSize(total);
                info.setDone(true);
                emitter.onNext(info);
                emitter.onComplete();
            } catch (IOException e) {
                // Disposing the subscription cancels the call, and the read that then fails also
                // lands here.
                emitter.onError(e);
            }
        }

        /**
         * The directory and file name are fixed when observe() is called, but nothing downloads
         * until subscription, and each subscriber starts its own download into the same file.
         */
        public Flowable<DownloadInfo> observe() {
            if (TextUtils.isEmpty(fileName)) {
                fileName = fileNameOf(url);
            }
            File dir_ = new File(dir);
            if (!dir_.exists()) {
                dir_.mkdirs();
            }
            final File file = new File(dir_, fileName);
            return Flowable.create(new FlowableOnSubscribe<DownloadInfo>() {
                @Override
                public void subscribe(@NonNull FlowableEmitter<DownloadInfo> emitter) {
                    doDownload(url, file, emitter);
                }
            }, BackpressureStrategy.MISSING);

        }
    }
}
