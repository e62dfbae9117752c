/*
 * Builds the viewer sheet's layout in code: a row of two equal-width tab labels above a 400dp
 * frame that holds one child fragment at a time. A tab tap swaps the frame's fragment
 * synchronously through the child fragment manager, and on first creation the starting tab comes
 * from the popular flag. The frame's generated id is saved and restored, so child fragments
 * brought back after recreation find their container again.
 */
package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.fragment.AudienceCommonFragment;
import com.rensatro.tklive.fragment.AudienceVipFragment;

/**
 * The room's viewers, opened from the viewer avatars of the top bar. Two tabs over the list: all
 * viewers (AudienceCommonFragment) and the room's VIPs (AudienceVipFragment); popular=true opens the VIPs.
 */
public class AudienceDialog extends BottomSheetDialogFragment {
    private static final String[] TABS = {"直播间观众", "贵宾"};

    /**
     * Plain field, not stored in arguments; it is read only when there is no saved state, so set
     * it before the sheet is first shown.
     */
    private boolean popular;
    private int listId;

    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout tabs = new LinearLayout(requireContext());
        int padding = DensityUtils.dp2px(16);
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = new TextView(requireContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(TABS[i]);
            // Index 1 is the VIP tab, so the order of TABS decides which fragment each label
            // opens.
            boolean vip = i == 1;
            tab.setOnClickListener(v -> showList(vip));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs);
        FrameLayout list = new FrameLayout(requireContext());
        // Reusing the saved id lets the restored child fragment reattach to this frame; a fresh id
        // is generated only on first creation.
        listId = savedInstanceState != null ? savedInstanceState.getInt("listId", View.generateViewId()) : View.generateViewId();
        list.setId(listId);
        // -1 is MATCH_PARENT, so the list spans the sheet's width at a fixed 400dp height.
        root.addView(list, new LinearLayout.LayoutParams(-1, DensityUtils.dp2px(400)));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the last shown list itself, and
        // showing again here would replace it with the starting tab.
        if (savedInstanceState == null) showList(popular);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("listId", listId);
    }

    private void showList(boolean vip) {
        // getChildAt(1) is the list frame, because onCreateView adds the tab row first, so
        // reordering those views breaks this lookup; commitNow applies the swap before the click
        // returns.
        getChildFragmentManager().beginTransaction()
                .replace(((ViewGroup) requireView()).getChildAt(1).getId(), vip ? new AudienceVipFragment() : new AudienceCommonFragment())
                .commitNow();
    }
}
