/*
 * Builds a bottom popup with one scrollable row of text items: a first item with an empty path,
 * then every subfolder of the motion folder in the app's files dir, sorted. Tapping an item stores
 * its path as the selection, recolours the row so that only the tapped item is highlighted, and
 * sends the listener a MotionTemplateEvent with that path. The selection lasts between showings
 * because showPopup rebuilds the row each time and addItem colours each item by comparing its path
 * with the stored selection.
 */
package com.rensatro.tklive.effect.motion;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensatro.tklive.beauty.MotionTemplateEvent;

import java.io.File;
import java.util.Arrays;

/**
 * Motion (animated sticker) panel of the pusher screen. It lists the unpacked motion templates kept
 * in the app's files under {@link #TEMPLATE_DIR}, one folder each, plus "无" for none; picking one
 * tells the listener with the template's folder ("" for none).
 */
public class MotionPopupWindow extends PopupWindow {

    public interface PlayerEventListener {
        void onMotionTemplateChanged(MotionTemplateEvent event);
    }

    public static final String TEMPLATE_DIR = "motion";
    private static final int COLOR_SELECTED = Color.parseColor("#FF4D6A");

    private final Activity activity;
    private final LinearLayout itemsRow;
    private PlayerEventListener listener;
    /**
     * Starts empty so that the first item, whose path is also empty, is the highlighted one on the
     * first showing.
     */
    private String selected = "";

    public MotionPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.setBackgroundColor(Color.parseColor("#CC000000"));
        int pad = dp(12);
        scroll.setPadding(pad, pad, pad, pad);
        itemsRow = new LinearLayout(activity);
        scroll.addView(itemsRow);
        setContentView(scroll);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable let a touch outside the panel dismiss it, and the
        // transparent drawable gives the window the background that this needs.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnMotionSelectedListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    /** Lists the templates present now and shows the panel at the bottom of the activity's window. */
    public void showPopup() {
        // Cleared first because each showing lists the folders again; otherwise the items would
        // pile up.
        itemsRow.removeAllViews();
        addItem("无", "");
        // listFiles returns null when the motion folder is absent or unreadable, hence the check
        // below; the filter skips plain files.
        File[] templates = new File(activity.getFilesDir(), TEMPLATE_DIR).listFiles(File::isDirectory);
        if (templates != null) {
            // File compares by path name, so the items keep the same order on every showing.
            Arrays.sort(templates);
            for (File template : templates) addItem(template.getName(), template.getAbsolutePath());
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void addItem(String name, String path) {
        TextView view = new TextView(activity);
        view.setText(name);
        // The path is compared, not the label: after a folder is picked, its absolute path equals
        // selected, so its item gets the selected colour when the panel is rebuilt.
        view.setTextColor(path.equals(selected) ? COLOR_SELECTED : Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(dp(10), dp(8), dp(10), dp(8));
        view.setOnClickListener(v -> {
            selected = path;
            // Every child of the row is a TextView made by addItem, so the cast holds; comparing
            // each child with the clicked view leaves exactly one highlighted.
            for (int i = 0; i < itemsRow.getChildCount(); i++) {
                ((TextView) itemsRow.getChildAt(i)).setTextColor(itemsRow.getChildAt(i) == v ? COLOR_SELECTED : Color.WHITE);
            }
            if (listener != null) listener.onMotionTemplateChanged(new MotionTemplateEvent(path));
        });
        itemsRow.addView(view);
    }

    /**
     * Converts density-independent pixels to pixels, rounded; for example, 12 at a density of 2.0
     * gives 24.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics()));
    }
}
