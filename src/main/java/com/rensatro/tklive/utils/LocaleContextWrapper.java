package com.rensatro.tklive.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives every screen simplified Chinese resources and the standard font scale, whatever the
 * device settings, so the layouts keep their sizes.
 */
public final class LocaleContextWrapper {
    private LocaleContextWrapper() {
    }

    public static Context wrap(Context context) {
        if (context == null) {
            return null;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.SIMPLIFIED_CHINESE);
        config.fontScale = 1.0f;
        return context.createConfigurationContext(config);
    }
}
