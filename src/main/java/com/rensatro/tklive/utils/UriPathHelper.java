package com.rensatro.tklive.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/** Content uris for the app's own files, for handing them to other apps. */
public final class UriPathHelper {
    private UriPathHelper() {
    }

    public static Uri getUriForPath(Context context, String path, String authority) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, authority, file);
    }
}
