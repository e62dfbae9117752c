/*
 * Holds two MTabItem lists, items and mItems, for one top tab cell, and implements ItemHover so a
 * list can pin the cell. The constructor turns hovering on.
 */
package com.rensatro.tklive.model;

import com.drake.brv.item.ItemHover;

import java.util.List;

public final class MTopTabCell implements ItemHover {
    private boolean itemHover;
    private List<MTabItem> items;
    private List<MTabItem> mItems;

    /**
     * Stores both list references as given, with no copy and no null check, so later changes to
     * the caller's lists show through.
     */
    public MTopTabCell(List<MTabItem> items, List<MTabItem> mItems) {
        this.items = items;
        this.mItems = mItems;
        this.itemHover = true;
    }

    @Override
    public boolean getItemHover() {
        return this.itemHover;
    }

    public final List<MTabItem> getItems() {
        return this.items;
    }

    public final List<MTabItem> getMItems() {
        return this.mItems;
    }

    public void setItemHover(boolean itemHover) {
        this.itemHover = itemHover;
    }

    public final void setItems(List<MTabItem> list) {
        this.items = list;
    }

    public final void setMItems(List<MTabItem> list) {
        this.mItems = list;
    }
}
