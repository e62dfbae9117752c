/*
 * A ContentProvider that stands in for the device media store under the authority "media", so
 * media saves can run inside the tests. insert records a copy of each row's values and returns an
 * id equal to the row's 1-based position. query finds ids again by matching a single "column=?"
 * selection, and openFile maps each id to a file in the cache folder. The tests read the saved
 * rows and files back through rows and file(long).
 */
package com.rensatro.tklive.material;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store (authority "media") as the album saves see it: rows inserted with
 * their values, found again by display name or path, and files written through openFile.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Public so that tests can read what was inserted; row id n is stored at index n-1.
     */
    public final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        // Nothing is set up here, and returning true reports that the provider loaded.
        return true;
    }

    /** The bytes written to row id, or null when nothing was written. */
    public File file(long id) {
        // Maps an id to "media-<id>" in the cache folder, so id 1 becomes "media-1"; a file that
        // was never written has length 0.
        return new File(getContext().getCacheDir(), "media-" + id);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A copy is kept, so later changes the caller makes to its values do not change the stored
        // row.
        rows.add(new ContentValues(values));
        // After the first insert the list size is 1, so that row gets id 1, which matches the i +
        // 1 that query returns.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        // A selection such as "_display_name=?" becomes the column "_display_name"; a null
        // selection leaves an empty column name, and no row is matched on it.
        String column = selection == null ? "" : selection.replace("=?", "");
        for (int i = 0; i < rows.size(); i++) {
            // Only single-argument selections can match; more arguments, or none, give an empty
            // cursor.
            if (args != null && args.length == 1 && args[0].equals(rows.get(i).getAsString(column))) {
                cursor.addRow(new Object[]{i + 1L});
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(ContentUris.parseId(uri));
        try {
            // Creating the file first lets a read-only open succeed on a row that has nothing
            // written yet.
            file.createNewFile();
        } catch (IOException e) {
            // openFile may only throw FileNotFoundException, so the I/O failure is rewrapped with
            // its message.
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is ever removed, and returning 0 reports that no rows were affected.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Returns 0 and leaves stored rows unchanged, so every row keeps the values it was
        // inserted with.
        return 0;
    }
}
