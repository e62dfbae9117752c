/*
 * Base for a one-shot overlay permission request configured with chained setters. Subclasses
 * implement request and handleResult. startBridge registers a receiver for the
 * OverlayRequestSettingResult broadcast before launching BridgeActivity, so it is listening before
 * the activity can answer. On receipt the receiver calls handleResult, unregisters itself and
 * clears the context and callbacks, so the object cannot be used for a second request.
 */
package com.rensatro.tklive.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class OverlayPermissionRequest {
    protected Context context;
    OverlayRationale rationale;
    OverlayResultCallback onGrantedListener;
    OverlayResultCallback onDeniedListener;
    /**
     * Handed to the rationale: confirm opens the bridge, while cancel reports denial without
     * opening settings.
     */
    OverlayRationaleListener resultCallback = new OverlayRationaleListener() {
        @Override
        public void confirm() {
            startBridge();
        }

        @Override
        public void cancel() {
            if (OverlayPermissionRequest.this.onDeniedListener != null) {
                onDeniedListener.onResult();
            }
        }
    };
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleResult();
            OverlayPermissionRequest request = OverlayPermissionRequest.this;
            // Unregisters through the same context startBridge registered on, which must still be
            // set here; it is nulled right after.
            request.context.unregisterReceiver(resultReceiver);
            request.context = null;
            request.rationale = null;
            request.onDeniedListener = null;
            request.onGrantedListener = null;
        }
    };

    abstract void handleResult();

    public abstract void request();

    OverlayPermissionRequest(Context context) {
        this.context = context;
    }

    protected void startBridge() {
        this.context.registerReceiver(this.resultReceiver, new IntentFilter("OverlayRequestSettingResult"), null, null);
        BridgeActivity.launch(this.context);
    }

    public OverlayPermissionRequest setOnDenied(OverlayResultCallback action) {
        this.onDeniedListener = action;
        return this;
    }

    public OverlayPermissionRequest setOnGranted(OverlayResultCallback action) {
        this.onGrantedListener = action;
        return this;
    }

    public OverlayPermissionRequest setRationale(OverlayRationale rationale) {
        this.rationale = rationale;
        return this;
    }
}
