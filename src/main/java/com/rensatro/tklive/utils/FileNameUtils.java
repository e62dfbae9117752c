package com.rensatro.tklive.utils;

import android.net.Uri;
import android.text.TextUtils;

/** File names taken from download urls. */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    /** Last path segment of the url without query: "https://h/a/app-1.2.apk?x=1" gives "app-1.2.apk". */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String segment = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(segment)) {
            String path = url.split("\\?")[0];
            segment = path.substring(path.lastIndexOf('/') + 1);
        }
        return segment;
    }
}
