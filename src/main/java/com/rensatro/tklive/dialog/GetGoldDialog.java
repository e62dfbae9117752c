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

import com.rensatro.tklive.databinding.DialogGetGoldBinding;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * Implements DialogInterface so it can pass itself to the button listener. cancel() does nothing,
 * but a touch outside still cancels the dialog (see onStart).
 */
public final class GetGoldDialog extends AppCompatDialogFragment implements android.content.DialogInterface, android.view.View.OnClickListener {

    private DialogGetGoldBinding binding;
    private DialogInterface.OnClickListener buttonClickListener;

    private String title = "";
    private String message = "";

    public final void setButtonClickListener(DialogInterface.OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    public final void setTitle(String title) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setMessage(String message) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "<set-?>");
        this.message = message;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onClick(View v) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(v, "v");
        DialogGetGoldBinding binding = this.binding;
        if (binding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        if (v == binding.btnOk) {
            // Dismisses before calling the listener, so the listener runs while the dialog is
            // already closing. Only the OK button is handled.
            dismiss();
            if (this.buttonClickListener != null) {
                buttonClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        DialogGetGoldBinding binding = DialogGetGoldBinding.inflate(inflater, container, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, container, false)");
        this.binding = binding;
        if (binding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) dialog.setCanceledOnTouchOutside(true);

        Dialog Dialog = getDialog();
        if (Dialog != null) {
            Window window = Dialog.getWindow();
            if (window != null) {
                // A transparent background leaves only the layout's own drawing visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Width is 85% of x.e(); for example, 1080 gives 918. Height wraps the content.
                window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");

        super.onViewCreated(view, savedInstanceState);

        DialogGetGoldBinding binding = this.binding;
        if (binding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.btnOk.setOnClickListener(this);
        binding = this.binding;
        if (binding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        // Title and message are read only here, so they must be set before the view is created.
        // Both default to empty text.
        binding.tvTitle.setText(title);
        binding = this.binding;
        if (binding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.tvGold.setText(message);
    }

}
