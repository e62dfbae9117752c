/*
 * Callback for an action on a list item, given its view, the item and its position.
 */
package com.rensatro.tklive.common;

import android.view.View;

public interface PositionedViewCallback<T> {
    void onItemAction(View view, T item, int position);
}
