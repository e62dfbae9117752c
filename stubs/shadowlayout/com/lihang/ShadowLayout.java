// Stand-in for the unserved ShadowLayout library (com.lihang): a container used from layouts as a
// rounded, shadowed card; here a FrameLayout that keeps its children and background (no shadow drawn).
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
