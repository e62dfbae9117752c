/* Stand-in for the unserved Douyin open SDK (com.bytedance.sdk.open): local video files to share. */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

import java.util.ArrayList;

public class VideoObject implements IMediaObject {
    public static final String KEY_VIDEO_PATHS = "douyin_open_video_paths";

    public ArrayList<String> mVideoPaths;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putStringArrayList(KEY_VIDEO_PATHS, mVideoPaths);
    }
}
