// Stand-in for the unserved XPopup library (com.lxj.xpopup): a full-height drawer at the left, or at
// the right when the builder's position is Right.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(ViewGroup overlayParent) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START;
        addView(popupContentView, lp);
    }
}
