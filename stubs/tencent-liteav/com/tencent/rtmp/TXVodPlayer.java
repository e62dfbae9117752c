/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): the on-demand video player. startVodPlay is
 * the name the app calls (newer SDKs; 9.1 has startPlay). There is no decoder or renderer here: a
 * started play reports prepared and play begin to the listener, as the SDK does; the position moves
 * only by seek, since no media is read.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private final EventPoster events = new EventPoster();
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private boolean playing;
    private boolean muted;
    private int renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private boolean hardwareDecode;
    private float position;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    /** Returns 0 when the play starts and -1 for an empty url. */
    public int startVodPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) return -1;
        int session = events.newSession();
        playing = true;
        position = 0;
        EventPoster.Sink sink = (event, param) -> {
            if (listener != null) listener.onPlayEvent(this, event, param);
        };
        events.post(session, sink, TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "prepared " + playUrl);
        events.post(session, sink, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        events.cancel();
        playing = false;
        position = 0;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = true;
    }

    /** Seeks to the given second. */
    public void seek(int time) {
        position = Math.max(0, time);
    }

    /** Current position in seconds. */
    public float getCurrentPlaybackTime() {
        return position;
    }

    /** Duration in seconds; 0, as no media is read. */
    public float getDuration() {
        return 0;
    }
}
