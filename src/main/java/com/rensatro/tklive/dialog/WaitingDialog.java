/*
 * Shows a non-cancellable dark box whose text counts down from a CountDownTimer. show restarts the
 * timer and dismiss cancels it, so the listener is called only when the time runs out while the
 * box is still showing.
 */
package com.rensatro.tklive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.TextView;

import com.rensatro.tklive.utils.DrawableUtils;
import com.telmetia.jcx.R;

/**
 * "Waiting for the other side" notice after a link-up invite was accepted. It counts down
 * {@link #WAIT_SECONDS} seconds; when the time runs out it closes and tells the listener, unless
 * it was dismissed before (the answer arrived).
 */
public class WaitingDialog extends Dialog {
    public static final int WAIT_SECONDS = 15;

    public interface OnWaitingFinishListener {
        void onWaitingFinish();
    }

    private final TextView textView;
    private OnWaitingFinishListener listener;
    /**
     * Runs for 15,000 ms and ticks once per second.
     */
    private final CountDownTimer timer = new CountDownTimer(WAIT_SECONDS * 1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining time up. For example, 14,400 ms left gives (14400+999)/1000 =
            // 15, so the first tick reads 15s rather than 14s.
            textView.setText("正在等待对方响应(" + ((millisUntilFinished + 999) / 1000) + "s)");
        }

        @Override
        public void onFinish() {
            // The listener fires only if the box is still up, so a box closed before the timeout
            // does not report a timeout.
            if (isShowing()) {
                dismiss();
                if (listener != null) {
                    listener.onWaitingFinish();
                }
            }
        }
    };

    public WaitingDialog(Activity activity) {
        super(activity, R.style.DialogStyle);
        float density = activity.getResources().getDisplayMetrics().density;
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        int padding = Math.round(20 * density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#CC000000"), Math.round(8 * density)));
        setContentView(textView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The back key does not close it; only dismiss() or the timeout does.
        setCancelable(false);
    }

    public void setOnWaitingFinishListener(OnWaitingFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Cancelling first makes a second show restart the full 15 seconds rather than running two
        // timers at once.
        timer.cancel();
        timer.start();
    }

    @Override
    public void dismiss() {
        // Stops the countdown so a dismissed box does not reach onFinish.
        timer.cancel();
        super.dismiss();
    }
}
