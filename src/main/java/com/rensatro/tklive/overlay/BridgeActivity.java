/*
 * Short-lived activity that asks for overlay permission and reports back by broadcast. launch
 * starts it, onCreate picks the permission helper by SDK level with request code 3003, and
 * onActivityResult sends the OverlayRequestSettingResult broadcast for that code and then
 * finishes.
 */
package com.rensatro.tklive.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

public final class BridgeActivity extends Activity {
    static void launch(Context context) {
        Intent intent = new Intent(context, BridgeActivity.class);
        // Starting an activity from a non-activity context needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3003) {
            sendBroadcast(new Intent("OverlayRequestSettingResult"));
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            OverlayPermissions.requestPermission(this, 3003);
        } else if (Build.VERSION.SDK_INT >= 21) {
            LegacyOverlayPermissions.requestPermission(this, 3003);
        } else {
            // Below SDK 21 nothing is requested, so no result broadcast is sent.
            finish();
        }
    }
}
