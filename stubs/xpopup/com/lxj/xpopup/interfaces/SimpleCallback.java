// Stand-in for the unserved XPopup library (com.lxj.xpopup): popup lifecycle callback, override what
// is needed.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    /** The popup was dismissed. */
    public void onDismiss(BasePopupView popupView) {
    }
}
