/*
 * Asks whether to go on with a PK round or leave it, and reports the choice through a
 * ResultCallback together with this dialog. The go-on button reports 1 and the exit button reports
 * 0, and neither dismisses the dialog itself. show() starts a 10-second timer that counts down on
 * the exit button's label and dismisses the dialog when it runs out, without calling the callback.
 * onDismiss cancels the timer. The dialog cannot be cancelled, and its window is transparent at
 * 0.75 of the screen width.
 */
package com.rensatro.tklive.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.rensatro.tklive.common.ResultCallback;
import com.blankj.utilcode.util.ScreenUtils;
import com.telmetia.jcx.R;

import java.util.Locale;

public class PkGoOnDialog extends DialogFragment {
    private CountDownTimer countDownTimer;
    private TextView goOnButton;
    private TextView exitButton;
    /**
     * Optional. While it is null, button taps are ignored.
     */
    private ResultCallback callback;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == goOnButton) {
                if (callback != null) {
                    callback.onResult(1, PkGoOnDialog.this);
                }
            } else if (v == exitButton) {
                if (callback != null) {
                    callback.onResult(0, PkGoOnDialog.this);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pk_go_on, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Cancelling stops later ticks from writing to the button and stops onFinish from
        // dismissing again. Nulling the field makes a repeated onDismiss a no-op.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is dereferenced without a check, so this relies on the dialog already
        // existing at onStart.
        getDialog().setCancelable(false);
        Window win = getDialog().getWindow();
        if (win != null) {
            // ColorDrawable(0) is a fully transparent colour, so only the layout's own background
            // shows. For a screen 1080 wide the width is 810.
            win.setBackgroundDrawable(new ColorDrawable(0));
            win.setLayout((int) (ScreenUtils.getScreenWidth() * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        goOnButton = view.findViewById(R.id.btnGoOn);
        exitButton = view.findViewById(R.id.btnExit);
        goOnButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
    }

    public void setOnBtnClickListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // The timer starts as soon as show() is called and runs independently of the dialog's
        // view.
        super.show(manager, tag);
        // Auto-dismisses after 10 seconds, showing the remaining time on the exit button
        countDownTimer = new CountDownTimer(10_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 9,400 ms left shows "退出 9s".
                exitButton.setText(String.format(Locale.getDefault(), "退出 %ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // dismissAllowingStateLoss lets the timeout close the dialog even after the host's
                // state has been saved.
                dismissAllowingStateLoss();
            }
        }.start();
    }
}
