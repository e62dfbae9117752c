/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib.eventbus): a processor registered for
 * an event code or tag. It handles each posted event before the listeners get it, stores what it
 * computed in the EventData (setSuccess, setProcessedValue) and may throw: the listeners then get
 * the event with isSuccess() false and getError() set.
 */
package com.tclibrary.xlib.eventbus;

import androidx.annotation.NonNull;

public interface EventHandler {
    void handle(@NonNull EventData data) throws Exception;

    /** Processors do blocking work (network, files), so by default they run off the main thread. */
    default boolean runInBackground() {
        return true;
    }
}
