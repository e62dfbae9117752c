package com.rensatro.tklive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.model.CommodityTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of a commodity tab of type 999 (the wish-list tab), in the commodity dialogs of the live
 * room; manage = true in the manager dialog. Only the tab's sub-tabs are listed here; their
 * commodity lists come with the live-room tools.
 */
public class CommodityXuYuanListFragment extends BaseFragment {
    private static final String KEY_MANAGE = "manage";
    private List<CommodityTab.SubTab> children = new ArrayList<>();

    public static CommodityXuYuanListFragment newInstance(boolean manage) {
        CommodityXuYuanListFragment fragment = new CommodityXuYuanListFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_MANAGE, manage);
        fragment.setArguments(args);
        return fragment;
    }

    private List<com.rensatro.tklive.model.SelectedCommodities> selections = new ArrayList<>();
    private int mode;

    /** The commodities already chosen in the manager dialog. */
    public void setSelections(@Nullable List<com.rensatro.tklive.model.SelectedCommodities> selections) {
        this.selections = selections == null ? new ArrayList<>() : selections;
    }

    /** The manager dialog's mode (which list it edits). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setChildren(@Nullable List<CommodityTab.SubTab> children) {
        this.children = children == null ? new ArrayList<>() : children;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(requireContext());
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(12);
        for (CommodityTab.SubTab child : children) {
            TextView row = new TextView(requireContext());
            row.setPadding(padding, padding, padding, padding);
            row.setText(child.name);
            column.addView(row);
        }
        return column;
    }
}
