/* Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): play event callback of TXLivePlayer. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
