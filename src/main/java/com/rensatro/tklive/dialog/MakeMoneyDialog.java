/*
 * A dialog fragment that shows a plain-text title and two HTML-formatted text blocks, with two
 * buttons. The OK button dismisses the dialog and then calls an optional listener. The second
 * button dismisses it and posts the START_LIVE event on the EventBus. Callers set the texts, the
 * close-button flag and the listener before the dialog is shown, because onViewCreated reads the
 * fields only once. onStart makes the window transparent, as wide as the screen and as tall as its
 * content.
 */
package com.rensatro.tklive.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.databinding.DialogMakeMoneyBinding;
import com.blankj.utilcode.util.ScreenUtils;
import com.tclibrary.xlib.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

public final class MakeMoneyDialog extends AppCompatDialogFragment implements DialogInterface, View.OnClickListener {

    /**
     * Title, content and footer start as empty strings, so onViewCreated never passes null to
     * setText or Html.fromHtml when a caller skips a setter.
     */
    private String title = "";

    private String content = "";

    private String footerText = "";

    /**
     * This flag is read only in onViewCreated, so changing it after the view exists has no effect.
     */
    private boolean hideCloseButton;

    /**
     * This listener may be null, in which case the OK button only dismisses.
     */
    private DialogInterface.OnClickListener clickListener;

    private DialogMakeMoneyBinding binding;

    private Disposable disposable;

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final String getFooterText() {
        return footerText;
    }

    public final void setTitle(@NonNull String title) {
        this.title = title;
    }

    public final void setContent(@NonNull String content) {
        this.content = content;
    }

    public final void setFooterText(@NonNull String footerText) {
        this.footerText = footerText;
    }

    public final void setHideCloseButton(boolean hideCloseButton) {
        this.hideCloseButton = hideCloseButton;
    }

    /**
     * Only btnOk is registered with this listener. The dialog is dismissed first, then the
     * listener gets this dialog and -1, which equals DialogInterface.BUTTON_POSITIVE.
     */
    public void onClick(@NonNull View v) {
        if (v == binding.btnOk) {
            this.dismiss();
            DialogInterface.OnClickListener clicker = this.clickListener;
            if (clicker != null) {
                clicker.onClick(MakeMoneyDialog.this, -1);
            }
        }
    }

    @Override
    public void cancel() {

    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        binding = DialogMakeMoneyBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }

        super.onDestroy();
    }

    public void onStart() {
        super.onStart();
        Dialog dialogInstance = getDialog();
        if (dialogInstance != null) {
            dialogInstance.setCanceledOnTouchOutside(true);
        }

        dialogInstance = getDialog();
        if (dialogInstance != null) {
            Window window = dialogInstance.getWindow();
            if (window != null) {
                // ColorDrawable(0) is fully transparent, so only the layout's own background
                // shows. In setLayout, -2 is WRAP_CONTENT for the height.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(ScreenUtils.getScreenWidth() * 1, -2);
            }

        }
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        super.onViewCreated(view, state);
        binding.btnOk.setOnClickListener(this);
        binding.tvDesc.setText(title);
        // content and footerText are parsed as HTML markup, whereas title in tvDesc is shown as
        // literal text.
        binding.tvDesc2.setText(Html.fromHtml(content));
        // btnZb dismisses the dialog and posts START_LIVE. It does not go through clickListener.
        binding.btnZb.setOnClickListener(v -> {
            dismiss();
            EventBus.obtain(EventCodes.START_LIVE).post();
        });

        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        if (hideCloseButton) binding.btnZb.setVisibility(View.GONE);
        binding.tvDesc3.setText(Html.fromHtml(footerText));
    }

    /**
     * clickListener is read at click time, so this setter works any time before the OK button is
     * tapped.
     */
    public final void setButtonClickListener(@Nullable DialogInterface.OnClickListener clicker) {
        clickListener = clicker;
    }
}
