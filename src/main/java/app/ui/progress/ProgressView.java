/*
 * Operations a progress display offers: showing with or without a context, dismissing, and
 * checking visibility.
 */
package app.ui.progress;

import android.content.Context;

public interface ProgressView {

    void show(CharSequence message);

    void showWithContext(Context context, CharSequence message);

    void dismiss();

    boolean isShowing();
}
