/*
 * Builds a PopupWindow in code with a slider row, a row of items and a row of tabs plus a reset
 * button. The constructor creates six groups from key, label and default triples, reading each
 * item's level from preferences with its default as fallback. It also gathers every item into one
 * "all" group exposed as beautyLevels. That group holds the same BeautyItem objects as the tab
 * groups, so a slider change shows in both. A tab tap goes to selectGroup, which calls selectItem
 * to load the slider. Dragging updates one item, writes its preference and notifies the listener,
 * while reset restores all items and notifies once.
 */
package com.rensatro.tklive.effect.beauty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rensatro.tklive.beauty.BeautyItem;
import com.rensatro.tklive.beauty.panel.BeautyItemGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Beauty panel of the pusher screens: tabs of beauty items (skin, face, eyes, mouth, nose, other),
 * a slider for the chosen item's level (0-9) and a reset. Each change goes to the listener
 * (BeautyController) and is kept in preferences, so the anchor's levels last across lives.
 */
public class BeautyPopupWindow extends PopupWindow {

    /**
     * onBeautyItemChanged reports one dragged item; onBeautyItemsChanged reports the whole set
     * after a reset.
     */
    public interface BeautyListener {
        void onBeautyItemChanged(BeautyItem item);

        void onBeautyItemsChanged(BeautyItemGroup items);
    }

    /** The levels the panel holds. */
    public static final class BeautyLevels {
        /** Every item at its current level. */
        public final BeautyItemGroup currBeautyLevel;

        BeautyLevels(BeautyItemGroup currBeautyLevel) {
            this.currBeautyLevel = currBeautyLevel;
        }
    }

    /**
     * The preferences file name. Inside it, each item's level is stored under the item's key.
     */
    private static final String PREFS = "beauty_levels";
    private static final int COLOR_SELECTED = Color.parseColor("#FF4D6A");

    /**
     * Public so callers can read or apply every level at once. It holds the same objects as the
     * tab groups.
     */
    public final BeautyLevels beautyLevels;
    private final Activity activity;
    private final SharedPreferences prefs;
    private final List<BeautyItemGroup> groups = new ArrayList<>();
    /**
     * Filled by group() with each key's default level, and read by reset.
     */
    private final Map<String, Integer> defaults = new HashMap<>();
    private final LinearLayout tabsRow;
    private final LinearLayout itemsRow;
    private final SeekBar seekBar;
    private final TextView valueView;
    private BeautyListener listener;
    private BeautyItemGroup currentGroup;
    private BeautyItem currentItem;

    public BeautyPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Group order is tab order, and the first group is selected at the end of the constructor.
        // In the skin group, for example, the defaults are 3, 3 and 2; every other item defaults
        // to 0.
        groups.add(group("美肤", "beautySmooth", "磨皮", 3, "beautyWhitening", "美白", 3, "beautyRuddy", "红润", 2));
        groups.add(group("脸型", "beautyThinFace", "瘦脸", 0, "beautyVFace", "V脸", 0, "beautyJaw", "下巴", 0,
                "beautyShortFace", "短脸", 0, "beautyFaceBeauty", "脸型", 0));
        groups.add(group("眼部", "beautyBigEye", "大眼", 0, "beautyEyeDistance", "眼距", 0, "beautyLightenEye", "亮眼", 0,
                "beautyRemovePounch", "去眼袋", 0, "beautyRemoveWrinkle", "去皱纹", 0));
        groups.add(group("嘴部", "beautyMouthShape", "嘴型", 0, "beautyLipsThickness", "唇厚", 0,
                "beautyWhitenTooth", "白牙", 0, "beautyRemoveSmileLines", "去法令纹", 0));
        groups.add(group("鼻子", "beautyLittleNose", "瘦鼻", 0, "beautyNoseWing", "鼻翼", 0, "beautyNosePosition", "鼻子位置", 0));
        groups.add(group("其他", "beautyForehead", "额头", 0));
        List<BeautyItem> all = new ArrayList<>();
        for (BeautyItemGroup g : groups) all.addAll(g.getList());
        // The "all" list follows the tab order, then the item order within each tab.
        beautyLevels = new BeautyLevels(new BeautyItemGroup("all", all));

        int pad = dp(12);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.parseColor("#CC000000"));

        LinearLayout sliderRow = new LinearLayout(activity);
        sliderRow.setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(activity);
        // The slider runs from 0 to BeautyItem.MAX_LEVEL, and its progress value is the level.
        seekBar.setMax(BeautyItem.MAX_LEVEL);
        sliderRow.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        valueView = text("0", Color.WHITE);
        sliderRow.addView(valueView, new LinearLayout.LayoutParams(dp(32), ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(sliderRow);

        HorizontalScrollView itemsScroll = new HorizontalScrollView(activity);
        itemsScroll.setHorizontalScrollBarEnabled(false);
        itemsRow = new LinearLayout(activity);
        itemsScroll.addView(itemsRow);
        root.addView(itemsScroll);

        LinearLayout bottomRow = new LinearLayout(activity);
        bottomRow.setGravity(Gravity.CENTER_VERTICAL);
        HorizontalScrollView tabsScroll = new HorizontalScrollView(activity);
        tabsScroll.setHorizontalScrollBarEnabled(false);
        tabsRow = new LinearLayout(activity);
        tabsScroll.addView(tabsRow);
        bottomRow.addView(tabsScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView reset = text("重置", Color.WHITE);
        reset.setOnClickListener(v -> reset());
        bottomRow.addView(reset);
        root.addView(bottomRow);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The label follows every progress change, including ones set by code.
                valueView.setText(String.valueOf(progress));
                // Changes made by code, from selectItem or reset, have fromUser false, so
                // switching items neither rewrites a preference nor calls the listener.
                if (!fromUser || currentItem == null) return;
                currentItem.setLevel(progress);
                // Every step of a drag writes the preference. apply() makes the write
                // asynchronous.
                prefs.edit().putInt(currentItem.getKey(), progress).apply();
                if (listener != null) listener.onBeautyItemChanged(currentItem);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable, so a tap outside the panel closes it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs last because selectGroup needs the rows and the slider to exist.
        selectGroup(groups.get(0));
    }

    public void setOnBeautyChangedListener(BeautyListener listener) {
        this.listener = listener;
    }

    /** Shows the panel at the bottom of the activity's window. */
    public void showPopup() {
        // The decor view is used only as the anchor for the window token.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** Puts every item back to its default level and tells the listener once for all of them. */
    private void reset() {
        SharedPreferences.Editor editor = prefs.edit();
        for (BeautyItem item : beautyLevels.currBeautyLevel.getList()) {
            // Each key was put in defaults by group(), so the lookup finds a value. Removing the
            // preference instead of writing the default makes later reads fall back to the default
            // through prefs.getInt(key, def).
            item.setLevel(defaults.get(item.getKey()));
            editor.remove(item.getKey());
        }
        editor.apply();
        // This setProgress is not from the user, so no per-item callbacks fire; one
        // onBeautyItemsChanged follows instead.
        if (currentItem != null) seekBar.setProgress(currentItem.getLevel());
        if (listener != null) listener.onBeautyItemsChanged(beautyLevels.currBeautyLevel);
    }

    /** Arguments after the name come in threes: key, label, default level. */
    private BeautyItemGroup group(String name, Object... items) {
        List<BeautyItem> list = new ArrayList<>();
        // Reads the arguments three at a time, so their count must be a multiple of three. For
        // example, the "其他" group passes three arguments and gets one item.
        for (int i = 0; i < items.length; i += 3) {
            String key = (String) items[i];
            int def = (Integer) items[i + 2];
            defaults.put(key, def);
            // A stored level takes priority over the default.
            list.add(new BeautyItem(key, (String) items[i + 1], prefs.getInt(key, def)));
        }
        return new BeautyItemGroup(name, list);
    }

    private void selectGroup(BeautyItemGroup group) {
        currentGroup = group;
        // The tabs are rebuilt to recolour the selected one. A tab switch always moves to that
        // group's first item, not the item chosen there last.
        tabsRow.removeAllViews();
        for (BeautyItemGroup g : groups) {
            TextView tab = text(g.getName(), g == group ? COLOR_SELECTED : Color.WHITE);
            tab.setOnClickListener(v -> selectGroup(g));
            tabsRow.addView(tab);
        }
        selectItem(group.getList().get(0));
    }

    private void selectItem(BeautyItem item) {
        currentItem = item;
        itemsRow.removeAllViews();
        // Iterates currentGroup, which is why selectGroup assigns it before calling this method.
        for (BeautyItem i : currentGroup.getList()) {
            TextView view = text(i.getName(), i == item ? COLOR_SELECTED : Color.WHITE);
            view.setOnClickListener(v -> selectItem(i));
            itemsRow.addView(view);
        }
        seekBar.setProgress(item.getLevel());
        // Set explicitly because setProgress with an unchanged value does not call
        // onProgressChanged, which would leave the label stale.
        valueView.setText(String.valueOf(item.getLevel()));
    }

    private TextView text(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(dp(10), dp(8), dp(10), dp(8));
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels and rounds. For example, 12 dp at density 2.0 gives 24 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics()));
    }
}
