package core.app.util;

import android.content.Context;

import com.rensatro.tklive.TKApplication;

/**
 * The application context, for code that has no Context of its own.
 */
public final class AppContext {
    private AppContext() {
    }

    public static Context get() {
        return TKApplication.Companion.getInstance();
    }
}
