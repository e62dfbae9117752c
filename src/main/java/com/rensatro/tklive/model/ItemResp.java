/*
 * Generic response that adds one typed item to the BaseResult status fields.
 */
package com.rensatro.tklive.model;

public final class ItemResp<E> extends BaseResult {

    private E item;

    public final E getItem() {
        return item;
    }

    public final void setItem(E item) {
        this.item = item;
    }
}
