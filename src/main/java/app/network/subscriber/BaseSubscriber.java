/*
 * Base event handler that wraps every request in the shared progress dialog. handle takes an
 * optional ProgressMessage from the event data, shows the dialog, and runs the subclass's execute.
 * It then hides the dialog in a finally block, so the dialog closes even when execute throws. A
 * null message shows a dialog without text, while a message whose isPresent is false skips both
 * showing and hiding.
 */
package app.network.subscriber;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventHandler;

import app.ui.progress.ProgressManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseSubscriber implements EventHandler {

    /**
     * Returns the first Map among the arguments, or a new empty ArrayMap so callers can test its
     * size without a null check; args itself must not be null.
     */
    protected static Map<String, Object> extractMap(Object[] args) {
        for (Object arg : args) {
            if (arg instanceof Map) {
                return (Map<String, Object>) arg;
            }
        }
        return new ArrayMap<>();
    }

    /**
     * Collects every Pair in argument order; pairs with duplicate keys are all kept.
     */
    protected static List<Pair<String, Object>> extractPairs(Object[] args) {
        List<Pair<String, Object>> list = new ArrayList<>();
        for (Object arg : args) {
            if (arg instanceof Pair) {
                list.add((Pair<String, Object>) arg);
            }
        }
        return list;
    }

    @Override
    public final void handle(@NonNull EventData data) throws Exception
    {
        ProgressMessage message = data.getValue(ProgressMessage.class);
        showProgress(message);
        try
        {
            execute(data);
        }
        finally
        {
            hideProgress(message);
        }
    }

    protected abstract void execute(@NonNull EventData data) throws Exception;

    protected void hideProgress(ProgressMessage message) {
        boolean present = message == null || message.isPresent();
        if (present) {
            ProgressManager.getInstance().dismiss();
        }
    }

    protected void showProgress(ProgressMessage message) {
        boolean present = message == null || message.isPresent();
        String msg = null;
        if (message != null) {
            msg = message.getMessage();
        }

        if (present) {
            ProgressManager.getInstance().showMessage(msg);
        }
    }

    @Override
    public boolean runInBackground() {
        return EventHandler.super.runInBackground();
    }
}
