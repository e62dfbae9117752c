/*
 * Shows a four-button share sheet that reports each choice as an integer code through a Kotlin
 * Function1 listener and then dismisses itself. Buttons map to 0 (WeChat), 1 (moments), 2 (save)
 * and 3 (custom), and onDismiss also reports 5. Because of this, a button tap delivers its code
 * followed by 5. Instances come from Companion.createInstance, and onStart stops outside taps from
 * closing the sheet and clears the window background.
 */
package com.rensatro.tklive.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.rensatro.tklive.databinding.DialogShareNormalBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ShareNoramlDialog extends BaseBottomSheetDialogFragment {

    /**
     * Static holder mirroring a Kotlin companion object; its private constructor means this field
     * is the only instance.
     */
    public static final Companion Companion = new ShareNoramlDialog.Companion();

    private DialogShareNormalBinding binding;
    /**
     * The listener may be null; every call site checks it before invoking.
     */
    private Function1<? super Integer, Unit> optionListener;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        binding = DialogShareNormalBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();
        return root;
    }

    public final void setOptionListener(Function1<? super Integer, Unit> listener) {
        this.optionListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 5 tells the listener the dialog was closed
        if (optionListener != null) optionListener.invoke(5);
        // The listener runs before the superclass handling, so it sees code 5 while the fragment
        // is still attached.
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Taps outside the sheet no longer dismiss it; closing goes through the buttons or
            // other dismiss paths.
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A fully transparent colour drawable replaces the window background, so only the
                // inflated layout is drawn.
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            }
        }
    }

    /**
     * Each handler invokes the listener before dismiss, so its code always arrives ahead of the 5
     * sent from onDismiss.
     */
    private static final void onWeChatClick(ShareNoramlDialog dialog, View v) {
        Function1<? super Integer, Unit> listener = dialog.optionListener;
        if (listener != null) {
            listener.invoke(0);
        }
        dialog.dismiss();
    }

    private static final void onMomentsClick(ShareNoramlDialog dialog, View v) {
        Function1<? super Integer, Unit> listener = dialog.optionListener;
        if (listener != null) listener.invoke(1);
        dialog.dismiss();
    }
    private static final void onSaveClick(ShareNoramlDialog dialog, View v) {
        Function1<? super Integer, Unit> listener = dialog.optionListener;
        if (listener != null) listener.invoke(2);
        dialog.dismiss();
    }
    private static final void onCustomClick(ShareNoramlDialog dialog, View v) {
        Function1<? super Integer, Unit> listener = dialog.optionListener;
        if (listener != null) listener.invoke(3);
        dialog.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each lambda forwards to a static handler with this dialog, keeping the handlers free of
        // captured state.
        binding.btnWX.setOnClickListener((v) -> { onWeChatClick(ShareNoramlDialog.this,v); });
        binding.btnWXCircle.setOnClickListener((v) -> { onMomentsClick(ShareNoramlDialog.this,v); });
        binding.btnSave.setOnClickListener((v) -> { onSaveClick(ShareNoramlDialog.this,v); });
        binding.btnCustom.setOnClickListener((v) -> { onCustomClick(ShareNoramlDialog.this,v); });
    }

    public static final class Companion {
        public final ShareNoramlDialog createInstance() {
            return new ShareNoramlDialog();
        }

        private Companion() {
        }
    }
}
