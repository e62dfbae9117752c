package com.rensatro.tklive.overlay;

/**
 * Explains to the user why the overlay permission is asked for, before the settings screen opens.
 * The reply goes to the listener: confirm goes on to the settings screen, cancel counts as denied.
 */
public interface OverlayRationale {
    void show(OverlayRationaleListener listener);
}
