/*
 * Resizes an activity's content view to the window's visible area so the soft keyboard does not
 * cover it. assist attaches a global-layout listener to the first child of android.R.id.content.
 * On each layout pass the listener recomputes the visible height and, when it has changed, writes
 * it into the view's layout params and requests layout. Nothing holds the adjuster except the
 * listener it registers.
 */
package com.rensatro.tklive.view;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 根据窗口可见区域动态设置内容布局高度
 */
public class SoftInputAdjuster {
    /**
     * Taken from ImmersionBar's params. When false, the visible frame's bottom is used as the
     * height, so the area above its top is included. When true, that top is subtracted.
     */
    private Boolean fits;
    private View contentView;
    private int previousHeight;
    private FrameLayout.LayoutParams contentParams;

    private SoftInputAdjuster(Activity activity) {
        fits = ImmersionBar.with(activity).getBarParams().fits;
        // assist must run after the content view has been set. Otherwise child 0 is null and
        // registering the listener throws.
        View content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView = content;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assist(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    /**
     * 实际视图高度
     *
     * @return
     */
    private int computeUsableHeight() {
        Rect bounds = new Rect();
        contentView.getWindowVisibleDisplayFrame(bounds);
        Log.d("1111", "computeUsableHeight:" + bounds.bottom + ":top:" + bounds.top);
        if (!fits) {
            return bounds.bottom;
        }
        return bounds.bottom - bounds.top;
    }

    /**
     * 软键盘遮挡，布局上移
     */
    private void adjustContentHeight() {
        //计算可见高度
        int usableHeight = computeUsableHeight();
        // previousHeight starts at 0, so the first layout pass always applies a height. The guard
        // also stops an endless loop, since requestLayout causes another global layout callback.
        if (usableHeight != previousHeight) {
            //计算视图减去可见高度（状态视图+导航栏等高度）
            int totalHeight = contentView.getRootView().getHeight();
            int heightDifference = totalHeight - usableHeight;
            // A gap above a quarter of the root height is treated as the keyboard being open. For
            // example, a root of 2000 and a usable height of 1200 give a gap of 800, which exceeds
            // 500.
            if (heightDifference > (totalHeight / 4)) {
                //键盘弹出
                contentParams.height = totalHeight - heightDifference;
            } else {
                //键盘收起
                contentParams.height = usableHeight;
            }
            contentView.requestLayout();
            previousHeight = usableHeight;
        }
    }
}
