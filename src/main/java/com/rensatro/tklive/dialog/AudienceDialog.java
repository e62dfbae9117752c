package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rensatro.tklive.DensityUtils;

/**
 * The room's viewers (popular=true: the most popular ones), opened from the viewer avatars of the top bar.
 * Only the sheet with its title is drawn here; the list comes with the live-room tools.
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
        return title;
    }
}
