/* Stand-in for the Tencent LiteAV SDK (com.tencent.liteav.device): camera control of a pusher. */
package com.tencent.liteav.device;

public interface TXDeviceManager {
    /** Switches to the front (true) or rear camera; 0 on success. */
    int switchCamera(boolean frontCamera);
}
