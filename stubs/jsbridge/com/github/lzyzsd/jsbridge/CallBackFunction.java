/* Stand-in for the unserved JsBridge library (com.github.lzyzsd.jsbridge): carries one answer across the bridge. */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
