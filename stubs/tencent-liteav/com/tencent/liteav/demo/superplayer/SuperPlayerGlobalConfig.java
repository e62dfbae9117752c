/* Stand-in for Tencent's SuperPlayer module (not served): the options shared by every SuperPlayerView. */
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    public boolean enableFloatWindow = true;
    public int maxCacheItem = 5;
    public boolean enableHWAcceleration = true;
    public int renderMode = 1;
    public boolean isUseDanmu = true;
    public boolean isShowSnapshotButton = true;
    public boolean isShowMoreMirrorSwitch = true;
    public boolean isShowMoreHWASwitch = true;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
