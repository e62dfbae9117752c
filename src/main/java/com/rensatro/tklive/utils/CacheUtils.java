/*
 * Measures and empties the app's internal and external cache folders. getCacheSize adds the
 * recursive totals from sizeOf and formats them with formatSize. clearCache uses deleteContents to
 * remove everything inside both folders but keeps the folders themselves.
 */
package com.rensatro.tklive.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** Size and clean-up of the app's internal and external cache folders (settings page). */
public final class CacheUtils {
    private CacheUtils() {
    }

    /** Total cache size as text: "0B", "512.0KB", "1.5MB", "2.0GB". */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        // The loop runs at least once because size is at least 1024. For example, 1536 divides to
        // 1.5 with unit 0, giving "1.5KB". It stops at GB, so larger sizes stay in GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    private static long sizeOf(File file) {
        // The external cache folder is null when that storage is unavailable, and it then counts
        // as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the folder cannot be read, and that folder then adds
        // nothing.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder's contents are removed first, because File.delete does not remove a
                // folder that still has files in it.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
