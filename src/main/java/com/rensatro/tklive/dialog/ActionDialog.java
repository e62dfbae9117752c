package com.rensatro.tklive.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Dialog with a title, a custom content view and two buttons, built by chained calls and shown
 * with {@link #show()}. The positive listener decides when to close (it can keep the dialog open
 * for a bad input); a negative button without listener just closes.
 */
public class ActionDialog {
    private final AlertDialog.Builder builder;
    private DialogInterface.OnClickListener positiveListener;

    public ActionDialog(@NonNull Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public ActionDialog setTitle(@Nullable CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public ActionDialog setView(@NonNull View view) {
        builder.setView(view);
        return this;
    }

    public ActionDialog setPositiveButton(@NonNull CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, null);
        positiveListener = listener;
        return this;
    }

    public ActionDialog setNegativeButton(@NonNull CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    @NonNull
    public AlertDialog show() {
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            } else {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
