/*
 * Item for a BRV list that implements ItemHover; hovering is on by default and can be switched off
 * with setItemHover.
 */
package com.rensatro.tklive.model;

import com.drake.brv.item.ItemHover;

public final class LiveNoRoomItem implements ItemHover{
    private boolean itemHover = true;

    public void setItemHover(boolean itemHover) {
        this.itemHover = itemHover;
    }

    @Override
    public boolean getItemHover() {
        return itemHover;
    }
}
