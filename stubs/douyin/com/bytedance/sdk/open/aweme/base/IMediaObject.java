/* Stand-in for the unserved Douyin open SDK (com.bytedance.sdk.open): shared media. */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

public interface IMediaObject {
    void toBundle(Bundle bundle);
}
