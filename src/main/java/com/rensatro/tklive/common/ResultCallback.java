/*
 * Callback that reports a result as an int type plus an untyped payload.
 */
package com.rensatro.tklive.common;

public interface ResultCallback {
    void onResult(int type, Object payload);
}
