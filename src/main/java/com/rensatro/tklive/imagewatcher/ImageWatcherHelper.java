/*
 * Finds the Activity behind the given context, builds a new ImageWatcher with ImageWatcherLoader
 * and adds it full size to the activity's content view, replacing any watcher shown before. The
 * start page is the key under which the tapped ImageView sits in the thumbnails array. Unless the
 * flag is enabled, an index provider with an empty view and no page handling is installed, which
 * hides the label. Tapping a picture removes the watcher through dismiss.
 */
package com.rensatro.tklive.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatro.tklive.common.ImageWatcherLoader;


import java.util.List;

/**
 * Opens an {@link ImageWatcher} over the whole activity from a list of thumbnails, starting at the
 * tapped one; a tap on the picture closes it. With the flag enabled it shows the "2/5" label.
 */
public class ImageWatcherHelper {
    private final Context context;
    private boolean flagEnabled;
    private ImageWatcher watcher;

    public ImageWatcherHelper(@NonNull Context context) {
        this.context = context;
    }

    public void setFlagEnabled(boolean enabled) {
        this.flagEnabled = enabled;
    }

    /**
     * Shows the pictures; the start page is the position of clicked in thumbnails (0 when it is
     * not there).
     */
    public void show(@Nullable ImageView clicked, @NonNull SparseArray<ImageView> thumbnails, @NonNull List<Uri> images) {
        Activity activity = findActivity(context);
        // Nothing is shown when no Activity wraps the context or when it is already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // indexOfValue matches by identity, and the array key, not the index, is the position: for
        // thumbnails {0: a, 3: b} with b clicked, index is 1 and position is 3.
        int index = clicked == null ? -1 : thumbnails.indexOfValue(clicked);
        int position = index < 0 ? 0 : thumbnails.keyAt(index);
        // Removes the watcher from an earlier call so that two never stack.
        dismiss();
        watcher = new ImageWatcher(activity);
        watcher.setLoader(new ImageWatcherLoader());
        if (!flagEnabled) {
            watcher.setIndexProvider(new ImageWatcher.IndexProvider() {
                @Override
                public android.view.View createView(Context c) {
                    return new android.view.View(c);
                }

                @Override
                public void onPageChanged(ImageWatcher imageWatcher, int p, List<Uri> imageList) {
                }
            });
        }
        // Set before show so that the first pages get the click handler.
        watcher.setOnPictureClickListener(v -> dismiss());
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(watcher, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        watcher.show(images, position);
    }

    public void dismiss() {
        // Removes the watcher only if it is still attached; the reference is dropped either way.
        if (watcher != null && watcher.getParent() instanceof ViewGroup) {
            ((ViewGroup) watcher.getParent()).removeView(watcher);
        }
        watcher = null;
    }

    @Nullable
    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up; for example, a
        // ContextThemeWrapper around an Activity yields that Activity, and an application context
        // yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
