/*
 * Callback that is handed the dialog fragment on which an action happened.
 */
package com.rensatro.tklive.common;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public interface DialogCallback {
    void onDialogAction(@NonNull DialogFragment dlg);
}
