/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib): how a page wants its window and title
 * bar. A page fills it in its configure(ActivityConfig) hook; AbsBaseActivity / AbsBaseFragment
 * apply it.
 */
package com.tclibrary.xlib.base.activity;

import android.graphics.Color;

public class ActivityConfig {
    /** Title bar above the content (the default). */
    public static final int TITLE_BAR_ABOVE = 1;
    /** Title bar laid over the top of the content, on a transparent background. */
    public static final int TITLE_BAR_OVERLAY = 0;

    public String title;
    public boolean showTitleBar;
    public boolean showBack = true;
    /** Back icon resource; 0 uses the platform's back arrow. */
    public int backIcon;
    public int titleColor = Color.BLACK;
    public int titleBarMode = TITLE_BAR_ABOVE;
    /** Title bar elevation in px. */
    public int titleElevation;
    public boolean showRightButton;
    public String rightText;
    public int rightTextColor = Color.BLACK;
    /** Status bar colour; null keeps the theme's. */
    public Integer statusBarColor;
    /** Dark status bar icons (for a light status bar). */
    public boolean dark;
    /** White status bar. */
    public boolean lightStatus;
    /** Content drawn under a transparent status bar. */
    public boolean isImmersive;
    /** No status bar at all. */
    public boolean isFullScreen;
}
