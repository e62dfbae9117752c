package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rensatro.tklive.databinding.DialogRedEnvelopeConfigBinding;

/**
 * The pusher's red-envelope settings (more menu, type 10). Only the sheet's layout is shown here;
 * filling it in and sending the red envelope come with the live-room tools.
 */
public class RedEnvelopeConfigDialog extends BottomSheetDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return DialogRedEnvelopeConfigBinding.inflate(inflater, container, false).getRoot();
    }
}
