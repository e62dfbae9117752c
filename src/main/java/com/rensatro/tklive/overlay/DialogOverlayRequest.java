/*
 * Checks overlay permission by trying to show a throwaway dialog as an overlay window. If that
 * works, request calls the granted callback at once. Otherwise it shows the rationale, whose
 * confirm starts the bridge, or starts the bridge directly. After the bridge broadcasts,
 * handleResult repeats the test and calls the granted or denied callback.
 */
package com.rensatro.tklive.overlay;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;

import com.telmetia.jcx.R;

class DialogOverlayRequest extends OverlayPermissionRequest {
    DialogOverlayRequest(Context context) {
        super(context);
    }

    @Override
    public void request() {
        if (canShowOverlay()) {
            OverlayResultCallback action = this.onGrantedListener;
            if (action != null) {
                action.onResult();
                return;
            }
            return;
        }
        OverlayRationale rationale = this.rationale;
        if (rationale != null) {
            rationale.show(this.resultCallback);
        } else {
            startBridge();
        }
    }

    /**
     * Returns true only if show() did not throw; the finally block dismisses the test dialog
     * either way.
     */
    private boolean canShowOverlay() {
        Dialog dialog = new Dialog(this.context, R.style.TryOverlayDialogTransparent);
        Window window = dialog.getWindow();
        // 2038: application overlay window, 2003: system alert window
        if (Build.VERSION.SDK_INT >= 26) {
            window.setType(2038);
        } else {
            window.setType(2003);
        }
        try {
            dialog.show();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    void handleResult() {
        if (canShowOverlay()) {
            OverlayResultCallback action = this.onGrantedListener;
            if (action != null) {
                action.onResult();
                return;
            }
            return;
        }
        // Reached only when the retest still fails; a missing callback is skipped.
        OverlayResultCallback deniedAction = this.onDeniedListener;
        if (deniedAction != null) {
            deniedAction.onResult();
        }
    }
}
