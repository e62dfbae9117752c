package com.rensatro.tklive.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.rensatro.tklive.databinding.DialogNotEnoughBinding;
import com.rensatro.tklive.model.ShareInitResp;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * Explains how to earn gold beans using ShareInitResp.getBean_rules. Only btnOk is wired.
 */
public final class NotEnoughDialog extends AppCompatDialogFragment implements DialogInterface, View.OnClickListener {
    private DialogNotEnoughBinding binding;
    private DialogInterface.OnClickListener buttonClickListener;
    private ShareInitResp shareInitResp;

    @Override
    public void cancel() {
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnOk) {
            // The dialog is dismissed before the listener runs, so the listener always sees it
            // already closed.
            dismiss();
            if (buttonClickListener != null) {
                buttonClickListener.onClick(this, BUTTON_POSITIVE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DialogNotEnoughBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Width is 0.75 of x.e(), truncated. For example, 1080 gives 810.
                window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.75),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.btnOk.setOnClickListener(this);
        // The text is replaced only when setShareInitResp was called before the view was created
        // and the list has at least one entry. Otherwise the layout's own text stays. Every rule
        // ends with a newline, so ["a","b"] gives "如何获得金豆\na\nb\n".
        if (shareInitResp != null) {
            if (shareInitResp.getBean_rules().size() >= 1) {
                String text = "如何获得金豆\n";
                for (String v : shareInitResp.getBean_rules()) {
                    text += v + "\n";
                }
                binding.tvContent.setText(text);
            }
        }
    }

    public final void setButtonClickListener(DialogInterface.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public final void setShareInitResp(ShareInitResp shareInitResp) {
        this.shareInitResp = shareInitResp;
    }
}
