/*
 * Stand-in for the unserved GSYVideoPlayer library (com.shuyu.gsyvideoplayer): a video player view.
 * There is no decoder or renderer here: the view shows its layout (getLayoutId, for subclasses) with
 * a back and a full-screen button, and a started play becomes prepared at its start position, where
 * it stays, since no media is read.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;

    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private String url;
    private String title;
    private File cachePath;
    private Map<String, String> headers;
    private boolean cacheWithPlay;
    private long seekOnStart;
    private long position;
    private int state = STATE_NORMAL;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutId() != 0) LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** The layout shown inside the player; 0 for none. */
    protected int getLayoutId() {
        return 0;
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.cachePath = cachePath;
        this.headers = mapHeadData;
        this.title = title;
        return url != null && !url.isEmpty();
    }

    /** Start position in milliseconds for the next play. */
    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public void startPlayLogic() {
        if (url == null || url.isEmpty()) return;
        GSYVideoManager.setCurrent(this);
        state = STATE_PREPARING;
        post(() -> {
            if (state != STATE_PREPARING) return;
            position = seekOnStart;
            state = STATE_PLAYING;
            onPrepared();
        });
    }

    /** The player has the media ready and is playing. */
    protected void onPrepared() {
    }

    public int getCurrentVideoWidth() {
        return 0;
    }

    public int getCurrentVideoHeight() {
        return 0;
    }

    /** Position in milliseconds while playing, else 0. */
    public long getCurrentPositionWhenPlaying() {
        return state == STATE_PLAYING ? position : 0;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    /** Stops the play; GSYVideoManager calls it. */
    public void release() {
        state = STATE_NORMAL;
        position = 0;
    }
}
