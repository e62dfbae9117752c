/*
 * Request body decorator that forwards length and content type to the wrapped body. When a
 * listener is set, it counts bytes as they pass through a ForwardingSink on their way to the
 * network sink. Until the last byte, progress is throttled to at most one call per 50 ms. setBody
 * must be called before use, since every method delegates to the body.
 */
package app.download.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Wraps a request body and reports write progress to a {@link ProgressListener}.
 */
public class ProgressRequestBody extends RequestBody {

    private RequestBody body;
    private ProgressListener listener;
    private BufferedSink bufferedSink;

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            private long bytesWritten = 0;
            private long contentLength = 0;
            private long lastUpdate;
            private long lastReported = 0;

            @Override
            public void write(@NonNull okio.Buffer sink, long byteCount) throws IOException {
                super.write(sink, byteCount);
                // Content length is read lazily on the first write; with an unknown length of -1,
                // bytesWritten is never below it, so every write is reported and done stays false.
                if (contentLength == 0) {
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                //减少进度通知频率
                if (bytesWritten <= lastReported) {
                    return; // 之前的进度也大于当前的吧，这次不回调了
                }
                // With 1000 bytes written as 400, 400 and 200 within 50 ms, the first write
                // reports because lastUpdate starts at 0, the second is skipped, and the third
                // reaches the length and reports 1000 of 1000 with done true.
                if (bytesWritten < contentLength) {
                    long newTime = System.currentTimeMillis();
                    if (newTime - lastUpdate < 50) { //当进度小于100%的时候，50ms回调一次，满足条件
                        return;
                    }
                    lastUpdate = newTime;
                }
                lastReported = bytesWritten;
                listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // An in-memory Buffer sink gets nothing written and no progress reported.
        if (sink instanceof okio.Buffer) {
            return;
        }
        if (listener == null) {
            body.writeTo(sink);
            return;
        }

        // A new wrapper is bound to each sink, so every writeTo call counts its bytes from zero.
        bufferedSink = Okio.buffer(wrapSink(sink));
        body.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    @NonNull
    public RequestBody getBody() {
        return body;
    }

    public void setBody(@NonNull RequestBody body) {
        this.body = body;
    }

    public void setListener(@Nullable ProgressListener listener) {
        this.listener = listener;
    }
}
