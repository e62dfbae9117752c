package com.rensatro.tklive.overlay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Android 6 and later: the overlay permission is granted in the system's "draw over other apps"
 * page for this app; the page's result comes back to the activity with the request code.
 */
final class OverlayPermissions {
    private OverlayPermissions() {
    }

    static void requestPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
