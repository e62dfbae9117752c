/*
 * Black FrameLayout holding a ViewPager of ImageViews, one per uri, with an index view laid over
 * it at the top centre. show copies the list, sets a new adapter, clamps the start page, creates
 * the index view once and reports the first position; after that, each page selection goes through
 * updateIndex. The Loader fills each page's ImageView through a callback that can set the
 * placeholder, the picture or the error drawable. Each page also carries the click and long-press
 * listeners. The index view comes from the IndexProvider set before the first show, or else it is
 * a white TextView label showing one-based position over count.
 */
package com.rensatro.tklive.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable picture viewer: {@link #show(List, int)} pages through the pictures, starting at the
 * given one. The pictures come from the {@link Loader}; the page indicator is the
 * {@link IndexProvider}'s view, or a "2/5" label when none is set.
 */
public class ImageWatcher extends FrameLayout {

    /** Fetches the picture of a uri and reports it to the callback. */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback callback);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    /** Supplies the page indicator and hears about page changes. */
    public interface IndexProvider {
        View createView(Context context);

        void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> imageList);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView view, Uri uri, int position);
    }

    private final ViewPager pager;
    /**
     * This copy of the list passed to show is what the adapter reads, so later changes to the
     * caller's list do not reach the pager.
     */
    private final List<Uri> images = new ArrayList<>();
    private Loader loader;
    private IndexProvider indexProvider;
    private View indexView;
    private OnPictureLongPressListener longPressListener;
    private OnClickListener pictureClickListener;

    public ImageWatcher(@NonNull Context context) {
        this(context, null);
    }

    public ImageWatcher(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void setIndexProvider(IndexProvider provider) {
        this.indexProvider = provider;
        // Dropping the current index view makes the next show build one from the new provider.
        if (indexView != null) {
            removeView(indexView);
            indexView = null;
        }
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        // Read when a press happens, so a listener set after pages are built still applies.
        this.longPressListener = listener;
    }

    /** Tap on a picture (used by {@link ImageWatcherHelper} to close the viewer). */
    void setOnPictureClickListener(OnClickListener listener) {
        // Applied only to pages built after this call, so it must be set before show to reach the
        // first pages.
        this.pictureClickListener = listener;
    }

    public void show(List<Uri> imageList, int position) {
        images.clear();
        if (imageList != null) {
            images.addAll(imageList);
        }
        // A fresh adapter makes the pager build all pages again for the new list.
        pager.setAdapter(new PictureAdapter());
        // Clamps into 0..size-1: with 5 pictures, position 7 gives 4 and -2 gives 0; with none,
        // the min gives -1 and the max turns it into 0.
        int start = Math.max(0, Math.min(position, images.size() - 1));
        pager.setCurrentItem(start, false);
        // Made only once; later calls reuse it unless setIndexProvider cleared it.
        if (indexView == null) {
            indexView = indexProvider != null ? indexProvider.createView(getContext()) : createLabel();
            addView(indexView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        // onPageSelected may not fire for the starting page, such as page 0 of a new adapter, so
        // the index is set directly here.
        updateIndex(start);
    }

    private TextView createLabel() {
        TextView label = new TextView(getContext());
        label.setTextColor(Color.WHITE);
        label.setTextSize(14);
        // 12dp in pixels; at a density of 3.0 this is 36.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        return label;
    }

    private void updateIndex(int position) {
        // The label shows a one-based position: page index 1 of 5 pictures reads 2/5, and with no
        // pictures the label is blank.
        if (indexProvider != null) {
            // The provider receives this view's own list and must update its own view; the label
            // path is skipped.
            indexProvider.onPageChanged(this, position, images);
        } else if (indexView instanceof TextView) {
            ((TextView) indexView).setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
        }
    }

    private final class PictureAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Uri uri = images.get(position);
            // uri and position are captured per page, so a long press reports the page it was
            // built for.
            imageView.setOnLongClickListener(v -> {
                if (longPressListener == null) {
                    return false;
                }
                longPressListener.onPictureLongPress(imageView, uri, position);
                return true;
            });
            if (pictureClickListener != null) {
                imageView.setOnClickListener(pictureClickListener);
            }
            // PagerAdapter expects instantiateItem to add the page to the container itself.
            container.addView(imageView);
            // Without a loader the pages stay blank.
            if (loader != null) {
                loader.load(container.getContext(), uri, new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the ImageView that instantiateItem returned for that page.
            container.removeView((View) object);
        }
    }
}
