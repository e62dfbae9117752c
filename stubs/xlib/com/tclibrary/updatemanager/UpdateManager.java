/*
 * Stand-in for the unserved update-manager library (com.tclibrary.updatemanager), an app-update
 * service. No update service runs in this build, so it never knows of a newer version; the
 * settings screen's own version check goes through the app's API.
 */
package com.tclibrary.updatemanager;

public final class UpdateManager {
    private UpdateManager() {
    }

    public static boolean hasNewVersion() {
        return false;
    }
}
