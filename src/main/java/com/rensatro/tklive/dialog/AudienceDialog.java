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
 * The room's viewers (popular=true: the most popular ones), opened from the viewer avatars of the top bar.
 * The sheet holds its title and the list: the room's VIPs (AudienceVipFragment) or all viewers (AudienceCommonFragment).
 */
public class AudienceDialog extends BottomSheetDialogFragment {

    private boolean popular;

    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView title = new TextView(requireContext());
        title.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(16);
        title.setPadding(padding, padding, padding, padding);
        title.setText(popular ? "人气观众" : "直播间观众");
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        FrameLayout list = new FrameLayout(requireContext());
        list.setId(View.generateViewId());
        root.addView(list, new LinearLayout.LayoutParams(-1, DensityUtils.dp2px(400)));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(((ViewGroup) view).getChildAt(1).getId(), popular ? new AudienceVipFragment() : new AudienceCommonFragment())
                    .commitNow();
        }
    }
}
