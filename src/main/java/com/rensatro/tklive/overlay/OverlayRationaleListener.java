/*
 * Rationale answer: confirm proceeds with the request, cancel declines it.
 */
package com.rensatro.tklive.overlay;

public interface OverlayRationaleListener {
    void confirm();

    void cancel();
}
