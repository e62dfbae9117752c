package com.rensatro.tklive.common;

/** Switches of the live room that several controllers read. */
public final class LiveFlags {
    /** Motion effects may not be changed (e.g. while a link-up or PK owns the stream). */
    public static volatile boolean motionLocked;
    /** Motion effects are paused for now. */
    public static volatile boolean motionPaused;

    private LiveFlags() {
    }
}
