/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), internal: delivers SDK events on the main
 * thread the way the SDK does, and drops the ones of a session that was stopped before they arrived.
 */
package com.tencent.rtmp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

final class EventPoster {
    interface Sink {
        void deliver(int event, Bundle param);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int session;

    /** Starts a new session; events posted for earlier sessions are dropped. */
    int newSession() {
        return ++session;
    }

    /** Ends the current session without starting a new one. */
    void cancel() {
        session++;
    }

    void post(final int forSession, final Sink sink, final int event, final String message) {
        handler.post(() -> {
            if (forSession != session) return;
            Bundle param = new Bundle();
            param.putString(TXLiveConstants.EVT_DESCRIPTION, message);
            param.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
            sink.deliver(event, param);
        });
    }
}
