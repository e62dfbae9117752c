/*
 * Wraps a LiveRoom as a list item and turns the room's start time into a schedule label, while
 * ItemHover reports whether the item may hover in the list.
 */
package com.rensatro.tklive.model;

import com.rensatro.tklive.adapter.LiveRoomAdapter;
import com.blankj.utilcode.util.TimeUtils;
import com.drake.brv.item.ItemHover;

public final class LiveRoomDesc implements ItemHover {
    private boolean itemHover;

    private LiveRoom room;

    public LiveRoomDesc(LiveRoom liveRoom) {
        this.room = liveRoom;
        // Hover is on for each new instance; setItemHover can turn it off.
        this.itemHover = true;
    }

    public final String getDetail() {
        // Rooms where is_trans() is true, and rooms whose start time is 0, get an empty label.
        if (this.room.is_trans() || this.room.getStart_time() == 0) {
            return "";
        }
        // start_time is in seconds; multiplying by 1000 gives the milliseconds that the TimeUtils
        // calls expect.
        long start_time = this.room.getStart_time() * 1000L;
        // The checks run in order: today, then tomorrow through LiveRoomAdapter.timeUtil, else a
        // MM/dd HH:mm form, each followed by the start suffix. For example, a start at 20:30 today
        // gives 今天20:30开播.
        return TimeUtils.isToday(start_time) ? "今天" + TimeUtils.millis2String(start_time, TimeUtils.getSafeDateFormat("HH:mm")) + "开播" : LiveRoomAdapter.timeUtil.isTomorrow(start_time) ? "明天" + TimeUtils.millis2String(start_time, TimeUtils.getSafeDateFormat("HH:mm")) + "开播" : TimeUtils.millis2String(start_time, TimeUtils.getSafeDateFormat("MM/dd HH:mm")) + "开播";
    }

    @Override
    public boolean getItemHover() {
        return this.itemHover;
    }

    public final LiveRoom getRoom() {
        return this.room;
    }

    public void setItemHover(boolean itemHover) {
        this.itemHover = itemHover;
    }

    public final void setRoom(LiveRoom liveRoom) {
        this.room = liveRoom;
    }
}
