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
 * The room's gift ranking, opened from the top bar.
 * Only the sheet with its title is drawn here; the list comes with the live-room tools.
 */
public class GiftRankDialog extends BottomSheetDialogFragment {

    public static GiftRankDialog newInstance() {
        return new GiftRankDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView title = new TextView(requireContext());
        title.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(16);
        title.setPadding(padding, padding, padding, padding);
        title.setText("礼物排行");
        return title;
    }
}
