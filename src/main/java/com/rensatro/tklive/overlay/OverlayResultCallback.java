package com.rensatro.tklive.overlay;

/**
 * Outcome callback of an overlay permission request (granted or denied).
 */
public interface OverlayResultCallback {
    void onResult();
}
