/*
 * Wraps a LiveRoom and reports whether it has a statistics URL.
 */
package com.rensatro.tklive.model;

import android.text.TextUtils;

public final class LiveRoomAction {
    private LiveRoom room;
    public LiveRoomAction(LiveRoom room) {
        this.room = room;
    }

    public final LiveRoom getRoom() {
        return this.room;
    }

    public final boolean getShowStatic() {
        String statisticUrl = this.room.getStatistic_url();
        // True only for a non-null, non-empty URL; the wrapped room must be non-null.
        return !TextUtils.isEmpty(statisticUrl);
    }

    public final void setRoom( LiveRoom room) {
        this.room = room;
    }
}
