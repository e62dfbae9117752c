// Replacement for the rest of the vendored Matisse picker (com.ralrafen, not served under this
// package; the first commit holds only its widget classes): the image loader the app hands the picker.
package com.ralrafen.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads the picker's pictures; the app supplies one (GlideImageEngine).
 */
public interface ImageEngine {
    /** Full picture at resizeX x resizeY. */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** Animated picture at resizeX x resizeY. */
    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** Called when the picker closes, to let the engine drop what it holds for it. */
    void clearMemory(Context context);

    /** Square grid thumbnail of side resize. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** Square grid thumbnail of an animated picture. */
    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
