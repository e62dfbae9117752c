package com.rensatro.tklive.utils;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/** Scratch files of the app. */
public final class FileHelper {
    private FileHelper() {
    }

    /** One fixed scratch image in the cache folder, e.g. the output of a crop before upload. */
    public static String getTempPath() {
        File dir = Utils.getApp().getExternalCacheDir();
        if (dir == null) {
            dir = Utils.getApp().getCacheDir();
        }
        return new File(dir, "temp_crop.jpg").getAbsolutePath();
    }
}
