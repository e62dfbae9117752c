/* Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): play event callback of TXVodPlayer. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
