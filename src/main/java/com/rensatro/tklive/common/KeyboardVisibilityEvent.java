package com.rensatro.tklive.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing on an activity, from the visible part of its
 * window: more than 15% of the screen hidden at the bottom counts as open, with that height.
 */
public class KeyboardVisibilityEvent {
    public interface Listener {
        void onVisibilityChanged(boolean isOpen, int height);
    }

    private final View rootView;
    private Listener listener;
    private boolean open;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::check;

    private KeyboardVisibilityEvent(Activity activity) {
        rootView = activity.getWindow().getDecorView();
    }

    public static KeyboardVisibilityEvent of(Activity activity) {
        return new KeyboardVisibilityEvent(activity);
    }

    /** Starts listening; a null listener stops it. */
    public KeyboardVisibilityEvent setListener(Listener listener) {
        this.listener = listener;
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(layoutListener);
        if (listener != null) {
            observer.addOnGlobalLayoutListener(layoutListener);
        }
        return this;
    }

    private void check() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int hidden = screenHeight - visible.bottom;
        boolean nowOpen = hidden > screenHeight * 0.15f;
        if (nowOpen != open) {
            open = nowOpen;
            if (listener != null) {
                listener.onVisibilityChanged(nowOpen, nowOpen ? hidden : 0);
            }
        }
    }
}
