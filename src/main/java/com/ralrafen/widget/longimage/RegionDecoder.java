package com.ralrafen.widget.longimage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

/**
 * Decodes regions of an image to bitmaps.
 */
public interface RegionDecoder {
    /**
     * Init the RegionDecoder for the image.
     *
     * @param context context
     * @param uri     The uri of image
     * @return the size of the image.
     */
    Point init(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

    // Decode a region of image.
    Bitmap decodeRegion(Rect rect, int sampleSize);

    // If the decoder is ready
    boolean isReady();

    // Clean or release the decoder resource.
    void recycle();
}
