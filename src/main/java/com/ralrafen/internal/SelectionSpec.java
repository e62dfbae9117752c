// Replacement for the rest of the vendored Matisse picker (com.ralrafen, not served under this
// package; the first commit holds only its widget classes): the options of the selection in progress.
package com.ralrafen.internal;

import com.ralrafen.MimeType;
import com.ralrafen.engine.ImageEngine;

import java.util.Set;

/**
 * The options of the selection in progress, set by SelectionCreator and read by the picker page.
 */
public final class SelectionSpec {
    public Set<MimeType> mimeTypeSet;
    public boolean countable;
    public int maxSelectable = 1;
    public ImageEngine imageEngine;

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    /** A fresh selection forgets the options of the previous one. */
    public static SelectionSpec getCleanInstance() {
        INSTANCE.mimeTypeSet = null;
        INSTANCE.countable = false;
        INSTANCE.maxSelectable = 1;
        INSTANCE.imageEngine = null;
        return INSTANCE;
    }
}
