/*
 * Shows a bottom sheet with four share actions and reports the chosen one to a single result
 * listener as an integer code. Each button handler sends its code (0, 1, 2 or 3 for the WeChat,
 * Moments, save and cancel buttons) and then dismisses the sheet. onDismiss sends 5 whenever it
 * runs, so a listener can see a button code followed by 5. Instances come from newInstance, which
 * stores the two strings in the arguments bundle under "wid" and "unid". The listener is set
 * separately after creation and must be in place before a tap to receive anything.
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

import androidx.annotation.Nullable;

import com.rensatro.tklive.databinding.DialogSharePaperBinding;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SharePaperDialog extends BaseBottomSheetDialogFragment {


    /**
     * Static holder for the factory, built through the marker-taking constructor, which ignores
     * its argument.
     */
    public static final SharePaperDialog.Companion Companion = new Companion(null);

    private DialogSharePaperBinding binding;
    /**
     * Receives the action codes; while it is null, clicks and dismissal report nothing but still
     * close the sheet.
     */
    private Function1<? super Integer, Unit> resultListener;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Kept in a field because onViewCreated reaches the buttons through it; the layout is
        // inflated without attaching it to viewGroup.
        this.binding = DialogSharePaperBinding.inflate(layoutInflater, viewGroup, false);

        return this.binding.getRoot();
    }


    public final void setResultListener(Function1<? super Integer, Unit> result) {
        this.resultListener = result;
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialogInterface) {
        // 5 tells the listener that the dialog was closed
        if (this.resultListener != null) {
            // Sent before super.onDismiss runs, so the listener hears about the close while the
            // fragment is still handling it.
            this.resultListener.invoke(5);
        }
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each lambda forwards to a static handler with this fragment, so the handler reads
        // whatever listener is set at click time, not the one present when the view was built.
        this.binding.btnWX.setOnClickListener(clicked -> SharePaperDialog.onWeChatClick(this, clicked));

        this.binding.btnWXCircle.setOnClickListener(clicked -> SharePaperDialog.onMomentsClick(this, clicked));

        this.binding.btnSave.setOnClickListener(clicked -> SharePaperDialog.onSaveClick(this, clicked));

        this.binding.btnCancel.setOnClickListener(clicked -> SharePaperDialog.onCancelClick(this, clicked));

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Touches outside the sheet don't close it, which leaves the buttons as the intended
            // way out.
            dialog.setCanceledOnTouchOutside(false);
        }

        // Looked up again for the window step; both lookups guard against a fragment that has no
        // dialog yet.
        dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                // Colour 0 is fully transparent ARGB, so the window paints no background of its
                // own behind the inflated layout.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    /**
     * Reports 0 and then dismisses; the other three handlers differ only in the code they send.
     */
    private static final void onWeChatClick(SharePaperDialog dialog, View view) {
        if (dialog.resultListener != null) {
            dialog.resultListener.invoke(0);
        }
        dialog.dismiss();
    }

    private static final void onMomentsClick(SharePaperDialog dialog, View view) {
        if (dialog.resultListener != null) {
            dialog.resultListener.invoke(1);
        }
        dialog.dismiss();
    }

    private static final void onSaveClick(SharePaperDialog dialog, View view) {
        if (dialog.resultListener != null) {
            dialog.resultListener.invoke(2);
        }
        dialog.dismiss();
    }

    private static final void onCancelClick(SharePaperDialog dialog, View view) {
        if (dialog.resultListener != null) {
            dialog.resultListener.invoke(3);
        }
        dialog.dismiss();
    }


    /**
     * Static entry for Java callers that gives the same result as Companion.newInstance.
     */
    public static SharePaperDialog newInstance(String wid, String unid) {
        return Companion.newInstance(wid, unid);
    }

    public static final class Companion {
        private Companion() {
        }

        public final SharePaperDialog newInstance(String wid, String unid) {
            SharePaperDialog dialog = new SharePaperDialog();
            Bundle args = new Bundle();
            args.putString("wid", wid);
            args.putString("unid", unid);
            dialog.setArguments(args);
            return dialog;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
