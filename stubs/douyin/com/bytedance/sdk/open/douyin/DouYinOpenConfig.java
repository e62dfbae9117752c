/* Stand-in for the unserved Douyin open SDK (com.bytedance.sdk.open): the app's Douyin client key. */
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
