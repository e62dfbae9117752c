// Stand-in for the unserved NineGridView library (com.lzy.ninegrid): shows up to nine images in a grid
// of three columns (one image alone takes two thirds of the width), loads each thumbnail through the
// global ImageLoader and reports taps to the adapter.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Lays out the adapter's first nine images as square cells: one image at two thirds of the inner
 * width, four in two columns, otherwise up to three columns, with a 3dp gap. setAdapter rebuilds
 * the cells, hides the grid when there are no images, sends taps back to the adapter and loads
 * thumbnails through the static ImageLoader when one is set.
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_SIZE = 9;
    private static final int COLUMNS = 3;
    private static ImageLoader imageLoader;

    private NineGridViewAdapter adapter;
    private int gridSpacing;

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridSpacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        List<ImageInfo> infos = adapter == null ? null : adapter.getImageInfo();
        if (infos == null || infos.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int count = Math.min(infos.size(), MAX_SIZE);
        for (int i = 0; i < count; i++) {
            ImageView imageView = adapter.generateImageView(getContext());
            final int index = i;
            imageView.setOnClickListener(v -> adapter.onImageItemClick(getContext(), this, index, adapter.getImageInfo()));
            addView(imageView);
            if (imageLoader != null) imageLoader.onDisplayImage(getContext(), imageView, infos.get(i).thumbnailUrl);
        }
        requestLayout();
    }

    public NineGridViewAdapter getAdapter() {
        return adapter;
    }

    private int cellSize(int width) {
        if (getChildCount() == 1) return (width - getPaddingLeft() - getPaddingRight()) * 2 / 3;
        return (width - getPaddingLeft() - getPaddingRight() - gridSpacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0 || width == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = cellSize(width);
        int columns = count == 4 ? 2 : Math.min(count, COLUMNS);
        int rows = (count + columns - 1) / columns;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) getChildAt(i).measure(spec, spec);
        setMeasuredDimension(width, rows * cell + (rows - 1) * gridSpacing + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        int cell = cellSize(r - l);
        int columns = count == 4 ? 2 : Math.min(count, COLUMNS);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int row = i / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * (cell + gridSpacing);
            int top = getPaddingTop() + row * (cell + gridSpacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
