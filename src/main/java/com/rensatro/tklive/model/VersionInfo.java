package com.rensatro.tklive.model;

/**
 * Answer of the app version check.
 */
public class VersionInfo extends BaseResult {
    public boolean is_update;
    public boolean is_important;
    public String version;
    public String url;
    public String content;
    /**
     * Null when the server sends no size.
     */
    private String apkSize;

    public String getApkSize() {
        return apkSize;
    }
}
