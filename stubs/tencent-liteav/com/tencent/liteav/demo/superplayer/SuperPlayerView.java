/*
 * Stand-in for Tencent's SuperPlayer module (com.tencent.liteav.demo.superplayer, shipped as source,
 * not served): a player view over the LiteAV TXVodPlayer and a TXCloudVideoView, both stand-ins too,
 * so nothing is decoded or drawn. It plays a model's url, seeks, switches between window and full
 * screen (telling the callback), and resets and releases the player.
 */
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Creates the TXVodPlayer on the first playWithModel from the global config (renderMode 0 fills
 * the screen, anything else adjusts to resolution) and stops any current play before starting the
 * url. Mode switches tell the callback about entering or leaving full screen and entering float.
 * release drops the player, so a later play creates a new one.
 */
public class SuperPlayerView extends FrameLayout {

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    private final TXCloudVideoView videoView;
    private TXVodPlayer player;
    private OnSuperPlayerViewCallback callback;
    private SuperPlayerDef.PlayerMode playerMode = SuperPlayerDef.PlayerMode.WINDOW;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void playWithModel(SuperPlayerModel model) {
        if (player == null) {
            SuperPlayerGlobalConfig config = SuperPlayerGlobalConfig.getInstance();
            player = new TXVodPlayer(getContext());
            player.enableHardwareDecode(config.enableHWAcceleration);
            player.setRenderMode(config.renderMode == 0
                    ? TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN : TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            player.setPlayerView(videoView);
        }
        player.stopPlay(true);
        player.startVodPlay(model.url);
    }

    /** Seeks to the given second. */
    public void seekTo(int position) {
        if (player != null) player.seek(position);
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return playerMode;
    }

    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        if (mode == playerMode) return;
        SuperPlayerDef.PlayerMode old = playerMode;
        playerMode = mode;
        if (callback == null) return;
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStartFullScreenPlay();
        } else if (old == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStopFullScreenPlay();
        }
        if (mode == SuperPlayerDef.PlayerMode.FLOAT) callback.onStartFloatWindowPlay();
    }

    public void resetPlayer() {
        if (player != null) player.stopPlay(true);
        switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
    }

    public void release() {
        if (player != null) {
            player.stopPlay(true);
            player.setVodListener(null);
            player.setPlayerView(null);
            player = null;
        }
        videoView.onDestroy();
    }
}
