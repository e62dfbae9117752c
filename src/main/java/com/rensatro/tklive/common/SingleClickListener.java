package com.rensatro.tklive.common;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops repeated clicks: a click less than {@link #MIN_CLICK_INTERVAL} ms
 * after the last accepted one (on any view it is set on) is ignored.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    public static final long MIN_CLICK_INTERVAL = 500L;

    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    protected abstract void onSingleClick(View v);
}
