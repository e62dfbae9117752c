/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib.eventbus): the listener of an event
 * code or tag. It gets every event of its registration on the main thread, after the processors of
 * that event (if any) have run; EventData.isSuccess() tells how they ended.
 */
package com.tclibrary.xlib.eventbus;

import androidx.annotation.NonNull;

public interface EventResultListener {
    void onEvent(@NonNull EventData data);
}
