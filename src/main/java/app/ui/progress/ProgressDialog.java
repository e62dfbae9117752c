/*
 * Progress dialog on a transparent, undimmed window that shows optional text in the layout's text
 * view and cannot be closed by touching outside it.
 */
package app.ui.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telmetia.jcx.R;

public class ProgressDialog extends Dialog {

    private TextView messageView;

    public ProgressDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.view_progress);
        messageView = findViewById(R.id.tv);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of 0 leaves the screen behind the dialog at full brightness.
            params.dimAmount = 0f;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        // Null or empty text leaves the text view as it was, keeping any earlier text and
        // visibility.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows a percentage as the message, e.g. 25 as "25%". */
    public void setProgress(int percent) {
        setMessage(percent + "%");
    }
}
