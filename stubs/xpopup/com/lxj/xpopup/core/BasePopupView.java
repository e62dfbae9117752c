// Stand-in for the unserved XPopup library (com.lxj.xpopup): a popup drawn as an overlay over the
// activity's content. show() inflates getImplLayoutId() once (onCreate), places it by subclass rules,
// adds the overlay (onShow); a tap outside the content or dismiss() removes it (onDismiss, callback).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;

public abstract class BasePopupView extends FrameLayout {
    protected View atView;
    protected PopupPosition popupPosition;
    protected SimpleCallback callback;
    /** Holds the inflated getImplLayoutId() layout; capped at getMaxHeight(). */
    protected final FrameLayout popupContentView;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        popupContentView = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int max = getMaxHeight();
                if (max > 0) {
                    int size = MeasureSpec.getSize(heightMeasureSpec);
                    int mode = MeasureSpec.getMode(heightMeasureSpec);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            mode == MeasureSpec.UNSPECIFIED ? max : Math.min(size, max),
                            mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        popupContentView.setClickable(true);
        setOnClickListener(v -> dismiss());
        setBackgroundColor(Color.argb(0x7f, 0, 0, 0));
    }

    /** Set by XPopup.Builder.asCustom. */
    public void configure(View atView, PopupPosition position, SimpleCallback callback) {
        this.atView = atView;
        this.popupPosition = position;
        this.callback = callback;
    }

    protected abstract int getImplLayoutId();

    /** Maximum height of the content in px; 0 = no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Once, after the content layout is inflated: find views, set up lists. */
    protected void onCreate() {
    }

    /** Each time the popup appears. */
    protected void onShow() {
    }

    /** Each time the popup goes away. */
    protected void onDismiss() {
    }

    /** Where the content sits inside the overlay (subclasses place it). */
    protected void placeContent(ViewGroup overlayParent) {
        addView(popupContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing) return this;
        Activity activity = findActivity(getContext());
        if (activity == null) return this;
        ViewGroup decor = activity.findViewById(android.R.id.content);
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), popupContentView, true);
            placeContent(decor);
            created = true;
            onCreate();
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (callback != null) callback.onDismiss(this);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
