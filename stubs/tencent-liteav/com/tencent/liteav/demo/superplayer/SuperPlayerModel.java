/* Stand-in for Tencent's SuperPlayer module (not served): what to play. */
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {
    public String url = "";
}
