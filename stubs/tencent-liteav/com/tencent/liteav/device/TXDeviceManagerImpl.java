/* Stand-in for the Tencent LiteAV SDK (com.tencent.liteav.device): there is no camera; it keeps which one is chosen. */
package com.tencent.liteav.device;

public class TXDeviceManagerImpl implements TXDeviceManager {
    private boolean frontCamera = true;

    @Override
    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }
}
