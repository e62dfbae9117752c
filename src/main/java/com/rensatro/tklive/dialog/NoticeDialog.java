package com.rensatro.tklive.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.rensatro.tklive.databinding.DialogNoticeBinding;
import com.blankj.utilcode.util.ScreenUtils;

import kotlin.NotImplementedError;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A non-cancellable notice with a title, a body and one button. The button passes this dialog to
 * clickBlock and does not dismiss anything by itself.
 */
public final class NoticeDialog extends AppCompatDialogFragment implements DialogInterface {
    private DialogNoticeBinding binding;
    public Function1<? super NoticeDialog, Unit> clickBlock;
    /**
     * When set, this takes precedence over content.
     */
    private SpannableStringBuilder spannableContent;
    /**
     * These fields are read only in onViewCreated, so they must be set before the view is created.
     */
    private String title = "";
    private String content = "";
    private String buttonText = "";

    public final Function1<NoticeDialog, Unit> getClickBlock() {
        return (Function1<NoticeDialog, Unit>) clickBlock;
    }

    private static final void onButtonClick(NoticeDialog noticeDialog, View view) {
        noticeDialog.getClickBlock().invoke(noticeDialog);
    }


    @Override
    public void cancel() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DialogNoticeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Both outside touches and back are disabled. The dialog therefore closes only from
            // code, for example inside clickBlock.
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
        }

        dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Width is 0.85 of x.e(), truncated. For example, 1080 gives 918.
                window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.85),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.tvDesc.setText(title);
        if (spannableContent != null) {
            binding.tvDesc2.setText(spannableContent);
        } else {
            binding.tvDesc2.setText(content);
        }
        binding.btn.setText(buttonText);

        binding.btn.setOnClickListener(v -> onButtonClick(this, v));
    }
}
