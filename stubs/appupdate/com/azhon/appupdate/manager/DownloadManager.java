/*
 * Stand-in for the unserved AppUpdate library (com.azhon.appupdate, 4.x): offers and downloads a new
 * APK. The Builder keeps the options; download() tells the app-update service (UpdateManager) of the
 * newer version and offers it in a plain dialog (version name, size, description; 升级, and 取消
 * unless the upgrade is forced); 升级 fetches the APK on a worker thread into the app's cache folder.
 * Notifications and the install step of the real library are not part of it.
 */
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static final String TAG = "AppUpdate";

    private final Builder builder;
    private volatile boolean downloading;

    private DownloadManager(Builder builder) {
        this.builder = builder;
    }

    /** Offers the newer version; its 升级 starts the download. */
    public void download() {
        com.tclibrary.updatemanager.UpdateManager.found(builder.apkVersionName);
        AlertDialog.Builder offer = new AlertDialog.Builder(builder.activity)
                .setTitle("发现新版本 " + builder.apkVersionName)
                .setMessage((builder.apkSize.isEmpty() ? "" : "大小：" + builder.apkSize + "\n") + builder.apkDescription)
                .setCancelable(!builder.forcedUpgrade)
                .setPositiveButton("升级", (dialog, which) -> fetch());
        if (!builder.forcedUpgrade) offer.setNegativeButton("取消", null);
        offer.show();
    }

    /** Starts the download unless one is running; the file is <cache>/<apkName>. */
    private void fetch() {
        if (downloading) return;
        File dir = builder.activity.getExternalCacheDir() != null ? builder.activity.getExternalCacheDir() : builder.activity.getCacheDir();
        final File target = new File(dir, builder.apkName);
        downloading = true;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(builder.apkUrl).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                } finally {
                    connection.disconnect();
                }
                Log.i(TAG, "downloaded " + builder.apkVersionName + " to " + target);
            } catch (Exception e) {
                Log.w(TAG, "download of " + builder.apkUrl + " failed", e);
            } finally {
                downloading = false;
            }
        }, "AppUpdate-download").start();
    }

    public static class Builder {
        private final Activity activity;
        private String apkUrl = "";
        private String apkName = "update.apk";
        private String apkSize = "";
        private String apkDescription = "";
        private int apkVersionCode = Integer.MIN_VALUE;
        private String apkVersionName = "";
        private int smallIcon = -1;
        private boolean forcedUpgrade;
        private boolean jumpInstallPage = true;
        private boolean showBgdToast = true;
        private boolean showNewerToast;
        private boolean showNotification = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder apkSize(String apkSize) {
            this.apkSize = apkSize;
            return this;
        }

        public Builder apkDescription(String apkDescription) {
            this.apkDescription = apkDescription;
            return this;
        }

        public Builder apkVersionCode(int apkVersionCode) {
            this.apkVersionCode = apkVersionCode;
            return this;
        }

        public Builder apkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
            return this;
        }

        public Builder smallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder forcedUpgrade(boolean forcedUpgrade) {
            this.forcedUpgrade = forcedUpgrade;
            return this;
        }

        public Builder jumpInstallPage(boolean jumpInstallPage) {
            this.jumpInstallPage = jumpInstallPage;
            return this;
        }

        public Builder showBgdToast(boolean showBgdToast) {
            this.showBgdToast = showBgdToast;
            return this;
        }

        public Builder showNewerToast(boolean showNewerToast) {
            this.showNewerToast = showNewerToast;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        /** Null when the url or the apk name is missing. */
        public DownloadManager build() {
            if (apkUrl == null || apkUrl.isEmpty() || apkName == null || apkName.isEmpty()) return null;
            return new DownloadManager(this);
        }
    }
}
