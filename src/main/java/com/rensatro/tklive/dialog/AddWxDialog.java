package com.rensatro.tklive.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.bumptech.glide.Glide;
import com.rensatro.tklive.databinding.DialogAddWxBinding;

/**
 * Shows a WeChat QR code with how-to text ("claim via WeChat" on the account page). The button
 * (shown after setShowButton(true)) reports to the listener with BUTTON_POSITIVE, e.g. to save the
 * code to the album; the dialog stays open.
 */
public final class AddWxDialog extends AppCompatDialogFragment {
    private DialogAddWxBinding binding;
    private boolean showButton;
    private DialogInterface.OnClickListener buttonClickListener;

    public static AddWxDialog newInstance(String qr, String text) {
        AddWxDialog dialog = new AddWxDialog();
        Bundle args = new Bundle();
        args.putString("qr", qr);
        args.putString("text", text);
        dialog.setArguments(args);
        return dialog;
    }

    /** Read when the view is created, so set it before showing. */
    public void setShowButton(boolean show) {
        this.showButton = show;
    }

    public void setButtonClickListener(DialogInterface.OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DialogAddWxBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        Glide.with(this).load(args.getString("qr")).into(binding.img);
        binding.tvDesc.setText(args.getString("text"));
        binding.tvDesc2.setVisibility(View.GONE);
        binding.btnOk.setText("保存二维码");
        binding.btnOk.setVisibility(showButton ? View.VISIBLE : View.GONE);
        binding.btnOk.setOnClickListener(v -> {
            if (buttonClickListener != null && getDialog() != null) {
                buttonClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            }
        });
    }
}
