/*
 * Process-wide singleton that shows and hides one progress view from any thread. Each show first
 * dismisses a visible dialog. It then shows through the view directly on the main thread, or posts
 * the work there from other threads. Finally it schedules dismissTask, so the dialog closes by
 * itself after a delay of 20000 ms unless another delay is given. dismiss cancels that task and
 * closes the view the same way. loadingTransformer ties showing and dismissing to an RxJava
 * stream's subscription and end.
 */
package app.ui.progress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.ObservableTransformer;

public class ProgressManager {

    private Handler handler;

    /**
     * Runs on the main handler, so dismiss takes its direct branch when the timer fires.
     */
    private Runnable dismissTask = this::dismiss;

    private ProgressView view;

    public synchronized void dismiss() {
        // Cancelling first keeps a pending timer from closing a dialog shown later.
        handler.removeCallbacks(dismissTask);
        if (isMainThread()) {
            view.dismiss();
        } else {
            handler.post(this::dismissView);
        }
    }

    public void setView(ProgressView view) {
        this.view = view;
    }

    public boolean isShowing() {
        return view.isShowing();
    }

    public synchronized void show() {
        showFor(20000);
    }

    public synchronized void showFor(long delay) {
        showWithDuration(null, null, delay);
    }

    public synchronized void showWithContext(Context context, CharSequence message) {
        showWithDuration(context, message, 20000);
    }

    public synchronized void showWithDuration(Context context, CharSequence message, long delay) {
        if (isShowing()) {
            dismiss();
        }
        if (isMainThread()) {
            view.showWithContext(context, message);
        } else {
            // Off the main thread the context is not passed on, so the controller falls back to
            // the top activity.
            handler.post(() -> showView(message));
        }
        handler.removeCallbacks(dismissTask);
        // Each show restarts the timer: after showFor(5000), the dialog closes 5000 ms later
        // unless it is dismissed or replaced first.
        handler.postDelayed(dismissTask, delay);
    }

    public synchronized void showMessage(CharSequence message) {
        showMessageFor(message, 20000);
    }

    public synchronized void showMessageFor(CharSequence message, long delay) {
        showWithDuration(null, message, delay);
    }

    /**
     * Shows the progress dialog, without text, from subscription until the request ends.
     */
    public static <T> ObservableTransformer<T, T> loadingTransformer() {
        return loadingTransformer(null);
    }

    /**
     * Shows the progress dialog with message from subscription until the request ends, however it
     * ends.
     */
    public static <T> ObservableTransformer<T, T> loadingTransformer(CharSequence message) {
        return upstream -> upstream
                .doOnSubscribe(d -> getInstance().showMessage(message))
                .doFinally(() -> getInstance().dismiss());
    }

    public static ProgressManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, creating the instance lazily,
     * and the JVM runs that initialization only once.
     */
    private static final class Holder {

        private static final ProgressManager INSTANCE = new ProgressManager();
    }

    private ProgressManager() {
        this.handler = new Handler(Looper.getMainLooper());
        this.view = new ProgressDialogController();
    }

    private void dismissView() {
        view.dismiss();
    }

    private void showView(CharSequence message) {
        view.show(message);
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

}
