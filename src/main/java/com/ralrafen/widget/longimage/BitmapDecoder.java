package com.ralrafen.widget.longimage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

/**
 * Decodes an image uri to a bitmap.
 */
public interface BitmapDecoder {
    // Decode the uri to bitmap.
    Bitmap decode(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;
}
