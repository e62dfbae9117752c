/*
 * Shows a full-screen tip dialog with a transparent window and status bar. Its text is built from
 * HTML with one colored phrase, and it closes through its close button. onCreateView inflates the
 * binding that onViewCreated then fills, so the two must run in that order, and onStart sizes the
 * window each time the dialog becomes visible.
 */
package com.rensatro.tklive.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.rensatro.tklive.databinding.DialogBusniessTipBinding;
import com.gyf.immersionbar.ImmersionBar;

public final class BusniessTipDialog extends AppCompatDialogFragment implements DialogInterface {

    /**
     * Assigned in onCreateView and read in onViewCreated, so it is null before the view is
     * inflated.
     */
    private DialogBusniessTipBinding binding;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogBusniessTipBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A tap outside the content no longer dismisses, which leaves the close button as the
            // on-screen way out.
            dialog.setCanceledOnTouchOutside(false);
        }

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A fully transparent background at MATCH_PARENT size lets the inflated layout
                // draw its own backdrop over the whole screen.
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.with(this).transparentStatusBar().init();

        // Html.fromHtml turns the br tag into a line break and the font tag into a colored span
        // inside the text.
        Spanned style = Html.fromHtml("<span>旧版本经营将于2023年1月30日下线，可通过<br>点击<font color=#DE2440>“版本切换”</font>，可查看新版经营数据</span>");
        binding.textView.setText(style);
        binding.closeBtn.setOnClickListener(v -> dismissOnClick(this, v));
    }

    /**
     * Static helper behind the close button's lambda; it only dismisses, and the clicked view is
     * not used.
     */
    private static void dismissOnClick(BusniessTipDialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void cancel() {
    }
}
