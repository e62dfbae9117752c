/*
 * List item that reports its hover state through ItemHover; the flag starts true and the setter
 * can clear it.
 */
package com.rensatro.tklive.model;

import com.drake.brv.item.ItemHover;

public final class SlideHeader implements ItemHover {
    private boolean itemHover = true;

    @Override
    public boolean getItemHover() {
        return this.itemHover;
    }

    public void setItemHover(boolean itemHover) {
        this.itemHover = itemHover;
    }
}
