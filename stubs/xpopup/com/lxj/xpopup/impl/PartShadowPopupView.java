// Stand-in for the unserved XPopup library (com.lxj.xpopup): a popup that opens right below (or above,
// for position Top) its anchor view and shades only the part of the screen beyond the anchor.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;

public abstract class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void placeContent(ViewGroup overlayParent) {
        // the shade fills the padded area (beyond the anchor); the content sits on top of it
        View shade = new View(getContext());
        shade.setBackgroundColor(Color.argb(0x7f, 0, 0, 0));
        addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(popupContentView, lp);
    }

    @Override
    public BasePopupView show() {
        super.show();
        if (atView != null && getParent() instanceof ViewGroup) {
            int[] anchor = new int[2];
            int[] parent = new int[2];
            atView.getLocationInWindow(anchor);
            ((ViewGroup) getParent()).getLocationInWindow(parent);
            LayoutParams lp = (LayoutParams) popupContentView.getLayoutParams();
            int parentHeight = ((ViewGroup) getParent()).getHeight();
            if (popupPosition == PopupPosition.Top) {
                lp.gravity = Gravity.BOTTOM;
                setPadding(0, 0, 0, Math.max(0, parentHeight - (anchor[1] - parent[1])));
            } else {
                lp.gravity = Gravity.TOP;
                setPadding(0, anchor[1] - parent[1] + atView.getHeight(), 0, 0);
            }
            popupContentView.setLayoutParams(lp);
        }
        return this;
    }
}
