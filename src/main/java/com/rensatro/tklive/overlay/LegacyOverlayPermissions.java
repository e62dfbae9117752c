package com.rensatro.tklive.overlay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Android 5: there is no runtime overlay permission; some systems switch floating windows off per
 * app, which is done in the app's details page.
 */
final class LegacyOverlayPermissions {
    private LegacyOverlayPermissions() {
    }

    static void requestPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
