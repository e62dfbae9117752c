package app.ui.progress;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;

public class ProgressDialogController implements ProgressView {

    private ProgressDialog dialog;

    @Override
    public void show(CharSequence message) {
        showWithContext(null, message);
    }

    @Override
    public void showWithContext(Context context, CharSequence message) {
        // Only one dialog is kept: a visible one is replaced.
        if (isShowing()) {
            dismiss();
        }

        Context ctx = context;
        if (ctx == null) {
            // With no context, the dialog is created on the top activity: the application context
            // has no window token to show a dialog on. With no activity open nothing is shown.
            ctx = ActivityUtils.getTopActivity();
            if (ctx == null) return;
        }
        dialog = new ProgressDialog(ctx);
        dialog.setMessage(message);
        dialog.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            Context ctx = dialog.getContext();
            if (ctx instanceof Activity) {
                // A dialog whose activity is already destroyed is not dismissed, and the reference
                // is kept.
                if (((Activity) ctx).isDestroyed()) return;
            }
            dialog.dismiss();
        }
        // The reference is cleared even when nothing was showing.
        dialog = null;
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
