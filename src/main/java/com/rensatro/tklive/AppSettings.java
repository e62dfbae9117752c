package com.rensatro.tklive;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.rensatro.tklive.utils.ToastHelper;
import com.blankj.utilcode.util.ToastUtils;

/**
 * Status messages and log lines of the app's background services (MQTT, WeChat share, PK).
 */
public final class AppSettings {
    private static final String TAG = "tklive";

    private AppSettings() {
    }

    /** Shows a status message as a toast; the context only has to be alive, any one will do. */
    public static void showMessage(Context context, String message) {
        log(message);
        ToastHelper.show(ToastUtils.make(), message);
    }

    /** Shows a tip over the given screen. */
    public static void showTip(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastHelper.show(ToastUtils.make(), message);
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
