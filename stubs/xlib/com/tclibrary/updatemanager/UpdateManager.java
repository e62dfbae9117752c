/*
 * Stand-in for the unserved update-manager library (com.tclibrary.updatemanager), an app-update
 * service. It knows what the last update check found: the settings screen's check goes through the
 * app's API and offers the AppUpdate download only for a newer version, which reports it here.
 */
package com.tclibrary.updatemanager;

public final class UpdateManager {
    private static volatile String newVersion;

    private UpdateManager() {
    }

    public static boolean hasNewVersion() {
        return newVersion != null;
    }

    /** The last check found versionName newer than the running app. */
    public static void found(String versionName) {
        newVersion = versionName;
    }
}
