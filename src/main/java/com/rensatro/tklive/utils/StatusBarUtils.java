package com.rensatro.tklive.utils;

import android.content.Context;

/** Status bar size for the web pages, which lay out in dp. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** Height of the status bar in px, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int px2dp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
