package com.rensatro.tklive.overlay;

import android.content.Context;

/**
 * Entry point for the "draw over other apps" permission: with(context) builds a request that
 * tests the permission by showing an overlay-type window, and asks through the settings screen
 * (via BridgeActivity) when it is missing.
 */
public final class OverlayPermissionHelper {
    private OverlayPermissionHelper() {
    }

    public static OverlayPermissionRequest with(Context context) {
        return new DialogOverlayRequest(context);
    }
}
