/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): the live stream player. startLivePlay is the
 * name the app calls (newer SDKs; 9.1 has startPlay). There is no decoder or renderer here: a started
 * play reports connect, stream begin and play begin to the listener, as the SDK does, and then stays
 * "playing" without video until stopped.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private final EventPoster events = new EventPoster();
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private boolean playing;
    private boolean muted;
    private int renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private boolean hardwareDecode;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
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

    /** Returns 0 when the play starts, -1 for an empty url, -3 for a type that is not a live type. */
    public int startLivePlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) return -1;
        if (playType != PLAY_TYPE_LIVE_RTMP && playType != PLAY_TYPE_LIVE_FLV && playType != PLAY_TYPE_LIVE_RTMP_ACC) {
            return -3;
        }
        int session = events.newSession();
        playing = true;
        EventPoster.Sink sink = (event, param) -> {
            if (listener != null) listener.onPlayEvent(event, param);
        };
        events.post(session, sink, TXLiveConstants.PLAY_EVT_CONNECT_SUCC, "connected to " + playUrl);
        events.post(session, sink, TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN, "stream begin");
        events.post(session, sink, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        events.cancel();
        playing = false;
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
}
