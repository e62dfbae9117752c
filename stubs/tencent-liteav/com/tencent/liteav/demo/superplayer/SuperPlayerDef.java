/* Stand-in for Tencent's SuperPlayer module (com.tencent.liteav.demo.superplayer, shipped as source, not served): player modes. */
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {
    public enum PlayerMode {
        WINDOW,
        FULLSCREEN,
        FLOAT
    }
}
