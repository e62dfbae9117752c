/*
 * Exposes a LinearLayout as the root view through the ViewBinding interface, with no child view
 * fields.
 */
package com.rensatro.tklive.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TopTitleBackBarBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
