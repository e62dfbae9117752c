/*
 * Inflates the confirm layout once in the constructor and keeps its four views; every setter
 * writes straight into them, so the dialog can be set up before or after it is shown. An empty
 * title hides its view, and each button setter makes its button visible, so only the buttons that
 * were set are meant to appear. The resource-id overloads resolve their text and delegate to the
 * CharSequence versions, and clicks pass the dialog itself with the button constant.
 */
package com.rensatro.tklive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.telmetia.jcx.R;

/**
 * Centred confirm dialog: optional title, message, and up to two buttons. The setters return the
 * dialog so calls can be chained. A button without listener only dismisses; a button with a
 * listener calls it with {@link DialogInterface#BUTTON_POSITIVE} or
 * {@link DialogInterface#BUTTON_NEGATIVE} and leaves dismissing to the listener.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveView;
    private final TextView negativeView;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.tvTitle);
        messageView = findViewById(R.id.tvMessage);
        positiveView = findViewById(R.id.btnPositive);
        negativeView = findViewById(R.id.btnNegative);
        if (getWindow() != null) {
            // Drops the window's default background so only what the layout draws is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @NonNull
    public ConfirmDialog title(@Nullable CharSequence title) {
        titleView.setText(title);
        // A null or empty title sets the view to GONE, so no blank space is left above the
        // message.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        // Sends the platform setTitle to the custom title view instead of the window title.
        title(title);
    }

    @NonNull
    public ConfirmDialog message(@Nullable CharSequence message) {
        messageView.setText(message);
        return this;
    }

    @NonNull
    public TextView getMessageView() {
        // Lets callers change the message view beyond setText, such as its styling.
        return messageView;
    }

    @NonNull
    public ConfirmDialog setPositiveButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        bindButton(positiveView, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    @NonNull
    public ConfirmDialog setPositiveButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getText(text), listener);
    }

    @NonNull
    public ConfirmDialog setNegativeButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        bindButton(negativeView, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    @NonNull
    public ConfirmDialog setNegativeButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getText(text), listener);
    }

    /**
     * A later call for the same button replaces both its text and its click listener; the button
     * is made visible even when the text is null.
     */
    private void bindButton(TextView button, CharSequence text, DialogInterface.OnClickListener listener, int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            } else {
                dismiss();
            }
        });
    }
}
