/* Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): push event callback of TXLivePusher. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
