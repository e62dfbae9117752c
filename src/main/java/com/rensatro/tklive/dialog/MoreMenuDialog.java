/*
 * Shows a bottom sheet with a four-column grid of text entries built in code. showMenu rebuilds
 * both the item list and the grid in a fixed order and then shows the sheet. add pairs each
 * MoreItem with its TextView, and clicks go through onEntryClicked to the listener. getItems
 * exposes the same list, so the host can read the switch states.
 */
package com.rensatro.tklive.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.model.MoreItem;
import com.rensatro.tklive.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pusher's "more" menu: a sheet of tool entries, one per {@link MoreItem} type. Types 7
 * (mirror) and 16 (landscape) are switches and report through onItemCheckedChanged; every other
 * entry reports a click. The host decides which optional entries show (showMenu).
 */
public class MoreMenuDialog extends BottomSheetDialog {

    public interface OnItemEventListener {
        void onItemClick(@NonNull MoreMenuDialog dialog, @NonNull MoreItem item);

        void onItemCheckedChanged(@NonNull MoreMenuDialog dialog, @NonNull MoreItem item);
    }

    /**
     * Set as the content view once, in the constructor. showMenu only replaces its children.
     */
    private final GridLayout grid;
    /**
     * getItems returns this same list, not a copy. Each showMenu clears it and refills it with new
     * MoreItem objects, so items taken from an earlier showMenu no longer match the grid.
     */
    private final List<MoreItem> items = new ArrayList<>();
    @Nullable
    private OnItemEventListener listener;

    public MoreMenuDialog(@NonNull Context context) {
        super(context);
        grid = new GridLayout(context);
        // Worked example: with every flag false and LiveSession.showPlayback false, the ten fixed
        // entries fill rows of 4, 4 and 2.
        grid.setColumnCount(4);
        int padding = DensityUtils.dp2px(12);
        grid.setPadding(padding, padding, padding, padding);
        grid.setBackgroundColor(Color.WHITE);
        setContentView(grid);
    }

    public void setOnItemEventListener(@Nullable OnItemEventListener listener) {
        this.listener = listener;
    }

    public List<MoreItem> getItems() {
        return items;
    }

    /**
     * Builds the entries and shows the sheet. Each flag switches on one optional entry: PK (0),
     * link-up (14), statistics (11), order ranking (12), red envelopes (10), union (15), U+ (19),
     * notify fans (3) and, for an official account, welfare (18).
     */
    public void showMenu(boolean pkShow, boolean accShow, boolean hasStatistic, boolean hasOrderTop,
                         boolean redPaperShow, boolean hasUnion, boolean hasUPlus, boolean showNotice,
                         boolean isOfficial) {
        // Clearing both keeps the list and the grid in step, so calling showMenu again does not
        // duplicate entries.
        items.clear();
        grid.removeAllViews();
        // The order of the add calls is the grid order, left to right and row by row. Type 8 is
        // never added. Type 13 depends on LiveSession.showPlayback rather than on a parameter.
        if (pkShow) add(0, false);
        if (accShow) add(14, false);
        add(1, false);
        add(2, false);
        if (showNotice) add(3, false);
        add(4, false);
        add(5, false);
        add(6, false);
        // The mirror switch starts from the stored "live_mirror2" preference, which is true when
        // never stored. This dialog never writes that preference; a toggle only flips the item and
        // calls the listener.
        add(7, SpUtils.getPref("live_mirror2", true));
        add(9, false);
        if (redPaperShow) add(10, false);
        if (hasStatistic) add(11, false);
        if (hasOrderTop) add(12, false);
        if (LiveSession.showPlayback) add(13, false);
        if (hasUnion) add(15, false);
        // The landscape switch reflects LiveSession.isLandscape at the moment showMenu runs.
        add(16, LiveSession.isLandscape);
        add(17, false);
        if (isOfficial) add(18, false);
        if (hasUPlus) add(19, false);
        add(20, false);
        show();
    }

    private void add(int type, boolean checked) {
        MoreItem item = new MoreItem(type, checked);
        items.add(item);
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12f);
        int padding = DensityUtils.dp2px(10);
        view.setPadding(0, padding, 0, padding);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        // Width 0 with a column weight of 1 divides each row's width equally among the four
        // columns.
        lp.width = 0;
        lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        view.setLayoutParams(lp);
        render(view, item);
        // The lambda captures this item, so a click changes the same MoreItem object that sits in
        // items.
        view.setOnClickListener(v -> onEntryClicked((TextView) v, item));
        grid.addView(view);
    }

    private void onEntryClicked(TextView view, MoreItem item) {
        // The switches flip and redraw before the listener runs, so the listener reads the new
        // checked value, and the sheet stays open. For other entries, the listener decides whether
        // to close. Without a listener, a tap closes the sheet.
        if (item.getType() == 7 || item.getType() == 16) {
            item.setChecked(!item.isChecked());
            render(view, item);
            if (listener != null) listener.onItemCheckedChanged(this, item);
        } else if (listener != null) {
            listener.onItemClick(this, item);
        } else {
            dismiss();
        }
    }

    private static void render(TextView view, MoreItem item) {
        String title = title(item.getType());
        // Only the two switch types get the 开/关 suffix. The red colour follows the checked state
        // of any item, but only the switches change that state after creation.
        if (item.getType() == 7 || item.getType() == 16) {
            title = title + (item.isChecked() ? " 开" : " 关");
        }
        view.setText(title);
        view.setTextColor(item.isChecked() ? Color.parseColor("#F23024") : Color.parseColor("#333333"));
        view.setVisibility(View.VISIBLE);
    }

    static String title(int type) {
        switch (type) {
            case 0: return "PK";
            case 1: return "发消息";
            case 2: return "分享";
            case 3: return "通知粉丝";
            case 4: return "房间广告";
            case 5: return "禁言名单";
            case 6: return "直播设置";
            case 7: return "镜像";
            // Read at render time, so this title reflects LiveSession.isScreenCapture when
            // showMenu or a click redraws the entry. Unknown types, such as 8, get an empty title.
            case 9: return LiveSession.isScreenCapture ? "视频直播" : "录屏直播";
            case 10: return "红包";
            case 11: return "直播数据";
            case 12: return "订单排行";
            case 13: return "直播回看";
            case 14: return "连线";
            case 15: return "联合";
            case 16: return "横屏直播";
            case 17: return "翻转镜头";
            case 18: return "福利";
            case 19: return "U+";
            case 20: return "背景音乐";
            default: return "";
        }
    }
}
