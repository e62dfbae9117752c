/*
 * Response holding three rhythm item lists, a room list and mid-section tabs, on top of the
 * BaseResp status fields.
 */
package com.rensatro.tklive.model;

import java.util.ArrayList;
import java.util.List;

public final class LiveActivityList extends BaseResp {

    /**
     * Lists start empty, so getters return an empty list, not null, until a setter replaces them.
     */
    private List<LiveActivityItem> rhythms1 = new ArrayList<>();
    private List<LiveActivityItem> rhythms2 = new ArrayList<>();
    private List<LiveActivityItem> rhythms3 = new ArrayList<>();
    private List<LiveRoomItem> list = new ArrayList<>();

    private List<LiveMidTab> tab_data = new ArrayList<>();

    /**
     * Getters return the stored list itself, so changes made through it change this object.
     */
    public final List<LiveRoomItem> getList() {
        return this.list;
    }


    public final List<LiveActivityItem> getRhythms1() {
        return this.rhythms1;
    }

    public final List<LiveActivityItem> getRhythms2() {
        return this.rhythms2;
    }

    public final List<LiveActivityItem> getRhythms3() {
        return this.rhythms3;
    }

    public final List<LiveMidTab> getTab_data() {
        return this.tab_data;
    }

    /**
     * Setters store the passed reference without copying and accept null.
     */
    public final void setList( List<LiveRoomItem> list) {
        this.list = list;
    }

    public final void setRhythms1( List<LiveActivityItem> rhythms1) {
        this.rhythms1 = rhythms1;
    }

    public final void setRhythms2( List<LiveActivityItem> rhythms2) {
        this.rhythms2 = rhythms2;
    }

    public final void setRhythms3( List<LiveActivityItem> rhythms3) {
        this.rhythms3 = rhythms3;
    }

    public final void setTab_data( List<LiveMidTab> tab_data) {
        this.tab_data = tab_data;
    }
}
