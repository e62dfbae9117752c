package com.rensatro.tklive.manager;

import androidx.annotation.Nullable;

import com.tencent.live2.V2TXLivePusher;

/**
 * Holds the pusher of the live session in progress (LivePusher2Activity sets it when it makes the
 * pusher and releases it when done), so that the home screen can tell whether a live is still
 * running before it opens another one, and end that live.
 */
public final class LiveSessionManager {
    private static final LiveSessionManager INSTANCE = new LiveSessionManager();

    @Nullable
    private V2TXLivePusher pusher;

    private LiveSessionManager() {
    }

    public static LiveSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPusher(@Nullable V2TXLivePusher pusher) {
        this.pusher = pusher;
    }

    /** True while the session's pusher is still pushing. */
    public synchronized boolean isBusy() {
        return pusher != null && pusher.isPushing() == 1;
    }

    /** Stops the session's push, camera and screen capture. */
    public synchronized void stop() {
        if (pusher == null) return;
        pusher.stopPush();
        pusher.stopScreenCapture();
        pusher.stopCamera();
    }

    /** Lets go of the session's pusher. */
    public synchronized void release() {
        pusher = null;
    }
}
