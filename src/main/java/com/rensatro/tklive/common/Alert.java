package com.rensatro.tklive.common;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner over the screen content (e.g. a weak-network warning on the live screen). One banner
 * per Alert: showing again replaces the text and restarts the timer.
 */
public class Alert {
    private TextView banner;
    private final Runnable hide = this::dismiss;

    /** Shows text at gravity (Gravity.TOP / BOTTOM) of the activity's content for duration ms. */
    public void show(Activity activity, int gravity, String text, int duration) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (banner == null || banner.getParent() != content) {
            dismiss();
            banner = new TextView(activity);
            banner.setTextColor(Color.WHITE);
            banner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            banner.setBackgroundColor(Color.parseColor("#CCFF3B4F"));
            banner.setGravity(Gravity.CENTER);
            int padding = Math.round(10 * activity.getResources().getDisplayMetrics().density);
            banner.setPadding(padding, padding, padding, padding);
            content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL));
        }
        banner.setText(text);
        banner.removeCallbacks(hide);
        banner.postDelayed(hide, duration);
    }

    public void dismiss() {
        if (banner != null) {
            banner.removeCallbacks(hide);
            if (banner.getParent() instanceof ViewGroup) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            banner = null;
        }
    }
}
