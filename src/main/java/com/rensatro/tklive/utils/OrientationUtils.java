package com.rensatro.tklive.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Android 8.0 throws "Only fullscreen opaque activities can request orientation" for translucent
 * activities with a fixed orientation; such activities are switched to an unspecified one.
 */
public final class OrientationUtils {
    private OrientationUtils() {
    }

    /** Whether the activity's window is translucent or floating. */
    public static boolean isOrientationLocked(Activity activity) {
        TypedArray array = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating});
        try {
            return array.getBoolean(0, false) || array.getBoolean(1, false);
        } finally {
            array.recycle();
        }
    }

    /** Sets the activity's declared orientation to unspecified. */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                return true;
            }
        } catch (Exception ignored) {
            // keeps the declared orientation
        }
        return false;
    }
}
