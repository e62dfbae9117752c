/*
 * Lays the sheet out entirely in code: the items copied from the Builder become white rows stacked
 * on a grey column, followed by a separate cancel row. Each row's tap goes to onRowClick with its
 * index or -1. The window is made transparent, full width and bottom-anchored in onStart, once the
 * dialog exists. Items and listener live in plain fields set by build(), not in arguments.
 */
package com.rensatro.tklive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telmetia.jcx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet at the bottom of the screen: one row per item and a "取消" row. A tap on an item
 * calls the listener with its position (in the order the items were added); "取消" calls it with
 * -1. Without a listener every row only closes the sheet. Built with {@link Builder}.
 */
public class BottomActionSheet extends DialogFragment {

    public interface OnSheetItemClickListener {
        void onItemClick(@NonNull BottomActionSheet sheet, int position);
    }

    public static class Item {
        public final String title;
        @Nullable
        public final String subTitle;

        public Item(String title) {
            this(title, null);
        }

        public Item(String title, @Nullable String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }
    }

    public static class Builder {
        private final List<Item> items = new ArrayList<>();
        private boolean cancelable = true;
        private OnSheetItemClickListener listener;

        /**
         * Clears first, so items added earlier with addItems are dropped; call setItems before
         * addItems to keep both.
         */
        public Builder setItems(String... titles) {
            items.clear();
            for (String title : titles) {
                items.add(new Item(title));
            }
            return this;
        }

        public Builder addItems(Item... added) {
            for (Item item : added) {
                items.add(item);
            }
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomActionSheet build() {
            BottomActionSheet sheet = new BottomActionSheet();
            // Copied, so later changes to the Builder do not reach a sheet that is already built.
            sheet.items = new ArrayList<>(items);
            sheet.listener = listener;
            sheet.setCancelable(cancelable);
            return sheet;
        }
    }

    private List<Item> items = new ArrayList<>();
    private OnSheetItemClickListener listener;

    public void show(@NonNull FragmentManager manager) {
        show(manager, BottomActionSheet.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.BottomDialogFragmentStyle);
        // isCancelable returns the Builder's flag, so touches outside follow the same rule as the
        // back key.
        dialog.setCanceledOnTouchOutside(isCancelable());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            View row = createRow(context, items.get(i));
            row.setOnClickListener(v -> onRowClick(position));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 1px gap lets the grey background show as a divider between rows, and the last
            // item gets 8dp before the cancel row: with three items the margins are 1px, 1px and
            // 8dp. With no items the loop is skipped and only the cancel row is shown.
            params.bottomMargin = i < items.size() - 1 ? 1 : dp(context, 8);
            root.addView(row, params);
        }
        View cancel = createRow(context, new Item("取消"));
        cancel.setOnClickListener(v -> onRowClick(-1));
        root.addView(cancel);
        return root;
    }

    /**
     * With a listener the sheet stays open for every row, including cancel (-1), so the listener
     * must call dismiss itself.
     */
    private void onRowClick(int position) {
        if (listener != null) {
            listener.onItemClick(this, position);
        } else {
            dismiss();
        }
    }

    private static View createRow(Context context, Item item) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setMinimumHeight(dp(context, 52));
        TextView title = new TextView(context);
        title.setText(item.title);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.addView(title);
        // A null or empty subtitle leaves the row with the title alone.
        if (!TextUtils.isEmpty(item.subTitle)) {
            TextView sub = new TextView(context);
            sub.setText(item.subTitle);
            sub.setTextColor(Color.parseColor("#999999"));
            sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            row.addView(sub);
        }
        return row;
    }

    private static int dp(Context context, int dp) {
        // Rounds dp times screen density to pixels: at density 3, 52dp gives 156px, and at 2.75,
        // 8dp gives 22px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
