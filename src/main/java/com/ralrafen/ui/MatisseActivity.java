// Replacement for the rest of the vendored Matisse picker (com.ralrafen, not served under this
// package; the first commit holds only its widget classes): the picker page: device images and videos from MediaStore in a grid, picked uris returned.
package com.ralrafen.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrafen.MimeType;
import com.ralrafen.internal.SelectionSpec;
import com.ralrafen.widget.MediaGridInset;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker page: a grid of the device's pictures or videos (MediaStore) of the chosen types; a
 * tap picks or unpicks one, up to maxSelectable, and the apply button returns the picked uris.
 */
public class MatisseActivity extends AppCompatActivity {
    /**
     * Key under which apply() stores the picked uris and Matisse.obtainResult reads them back, so
     * both sides must keep the same string.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    /**
     * Column count shared by the layout manager, the inset decoration and the cell size, so
     * changing it here keeps all three in step.
     */
    private static final int SPAN_COUNT = 4;

    /**
     * The shared SelectionSpec read on every use, so it holds whatever SelectionCreator set before
     * forResult opened this page.
     */
    private final SelectionSpec spec = SelectionSpec.getInstance();
    /**
     * Parallel to mimeTypes: index i of both lists describes the same MediaStore row, and both are
     * filled together in loadMedia.
     */
    private final List<Uri> items = new ArrayList<>();
    private final List<String> mimeTypes = new ArrayList<>();
    /**
     * Kept in pick order, so index + 1 of a uri is the number its cell shows when countable is on.
     */
    private final ArrayList<Uri> selected = new ArrayList<>();
    private Button applyButton;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView grid = new RecyclerView(this);
        // Grid spacing of 4 dp in pixels, truncated, e.g. density 2.75 gives 11 px.
        int spacing = (int) (4 * getResources().getDisplayMetrics().density);
        grid.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        grid.addItemDecoration(new MediaGridInset(SPAN_COUNT, spacing, false));
        // Height 0 with weight 1 lets the grid take all the height the wrap-content button leaves.
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1f));
        applyButton = new Button(this);
        applyButton.setOnClickListener(v -> apply());
        root.addView(applyButton, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);

        // Media is loaded before the adapter exists, so the first layout already sees the full
        // item count; updateApplyButton needs applyButton, assigned above.
        loadMedia();
        // Cell side is screen width over four columns, e.g. 1080 / 4 = 270 px, with the spacing
        // not subtracted.
        adapter = new MediaAdapter(getResources().getDisplayMetrics().widthPixels / SPAN_COUNT);
        grid.setAdapter(adapter);
        updateApplyButton();
    }

    @Override
    protected void onDestroy() {
        if (spec.imageEngine != null) {
            spec.imageEngine.clearMemory(this);
        }
        super.onDestroy();
    }

    /**
     * Builds "mime_type=? OR mime_type=? ..." with one argument per chosen type, e.g. five clauses
     * for ofImage(); a null or empty set leaves the selection null and matches every row.
     */
    private void loadMedia() {
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        if (spec.mimeTypeSet != null) {
            for (MimeType type : spec.mimeTypeSet) {
                selection.append(selection.length() == 0 ? "" : " OR ").append(MediaStore.MediaColumns.MIME_TYPE + "=?");
                args.add(type.getMimeTypeName());
            }
        }
        // The Files collection returns images and videos in one query, newest first.
        Uri collection = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor cursor = getContentResolver().query(collection, projection,
                selection.length() == 0 ? null : selection.toString(), args.toArray(new String[0]),
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String mime = cursor.getString(1);
                // The row id is reattached to the Video or Images collection by mime prefix; a
                // null mime falls to Images.
                Uri base = mime != null && mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                items.add(ContentUris.withAppendedId(base, cursor.getLong(0)));
                mimeTypes.add(mime);
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "需要读取相册的权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void toggle(int position) {
        Uri uri = items.get(position);
        // Removing one pick renumbers every later pick, so all cells are redrawn.
        if (selected.remove(uri)) {
            adapter.notifyDataSetChanged();
        } else if (selected.size() >= spec.maxSelectable) {
            Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "个文件", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(uri);
            // A new pick is appended last, so earlier numbers do not change and only this cell is
            // redrawn.
            adapter.notifyItemChanged(position);
        }
        updateApplyButton();
    }

    private void updateApplyButton() {
        // The button works only with at least one pick, so a result delivered by it is never
        // empty.
        applyButton.setEnabled(!selected.isEmpty());
        // Shows picked over allowed, e.g. 2 of 9 reads 确定(2/9).
        applyButton.setText("确定(" + selected.size() + "/" + spec.maxSelectable + ")");
    }

    private void apply() {
        Intent result = new Intent();
        // A copy of the picks in pick order, which is the order obtainResult returns.
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(selected));
        setResult(RESULT_OK, result);
        finish();
    }

    private final class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int size;

        MediaAdapter(int size) {
            this.size = size;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            // Cell height equals the column width estimate, giving roughly square cells.
            cell.setLayoutParams(new RecyclerView.LayoutParams(-1, size));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
            TextView check = new TextView(parent.getContext());
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            // The badge is a quarter of the cell side in the top-end corner, e.g. 67 px for a 270
            // px cell.
            cell.addView(check, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
            // Empty anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            // Child indexes follow the order onCreateViewHolder added them: image first, badge
            // second.
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView check = (TextView) cell.getChildAt(1);
            Uri uri = items.get(position);
            if (spec.imageEngine != null) {
                ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
                // Only GIFs take the animated thumbnail; videos and other images use
                // loadThumbnail.
                if ("image/gif".equals(mimeTypes.get(position))) {
                    spec.imageEngine.loadGifThumbnail(cell.getContext(), size, placeholder, image, uri);
                } else {
                    spec.imageEngine.loadThumbnail(cell.getContext(), size, placeholder, image, uri);
                }
            }
            int index = selected.indexOf(uri);
            // Unpicked cells show nothing; picked ones show their 1-based pick order when
            // countable, else a check mark.
            check.setText(index < 0 ? "" : spec.countable ? String.valueOf(index + 1) : "✓");
            check.setBackgroundColor(index < 0 ? Color.TRANSPARENT : Color.parseColor("#FF006C2D"));
            // The position is read when the cell is clicked, not when it was bound, since recycled
            // cells move.
            cell.setOnClickListener(v -> toggle(holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
