/*
 * Holds an activity and asks it for a fixed landscape or portrait orientation. Each call replaces
 * the orientation requested before it.
 */
package com.rensatro.tklive.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** Switches a live screen between landscape and portrait. */
public class OrientationHelper {
    private final Activity activity;

    public OrientationHelper(Activity activity) {
        this.activity = activity;
    }

    public void toLandscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void toPortrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
