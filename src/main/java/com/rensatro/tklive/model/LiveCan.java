/*
 * Permission response with three flags (can create, can go live, has an unstopped task) on top of
 * the BaseResult status fields.
 */
package com.rensatro.tklive.model;

public final class LiveCan extends BaseResult {
    /**
     * All three flags default to false when nothing sets them.
     */
    private boolean can_create;
    private boolean can_live;
    private boolean hasNotStopTask;

    public final boolean getCan_create() {
        return can_create;
    }


    public final boolean getCan_live() {
        return can_live;
    }

    public final boolean getHasNotStopTask() {
        return hasNotStopTask;
    }

    public final void setCan_create(boolean can_create) {
        this.can_create = can_create;
    }

    public final void setCan_live(boolean can_live) {
        this.can_live = can_live;
    }

    public final void setHasNotStopTask(boolean hasNotStopTask) {
        this.hasNotStopTask = hasNotStopTask;
    }
}
