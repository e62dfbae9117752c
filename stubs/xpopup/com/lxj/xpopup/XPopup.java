// Stand-in for the unserved XPopup library (com.lxj.xpopup): the builder that configures a custom popup
// view (anchor view, position, callback) before it is shown.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {

    public static class Builder {
        private final Context context;
        private View atView;
        private PopupPosition position;
        private SimpleCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        /** The view the popup opens against (a part-shadow popup opens right below it). */
        public Builder atView(View view) {
            this.atView = view;
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            this.position = position;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Applies this configuration to the popup and returns it; show() displays it. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.configure(atView, position, callback);
            return popupView;
        }
    }
}
