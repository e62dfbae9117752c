/*
 * Exposes a FrameLayout as the root view through the ViewBinding interface, holding no child view
 * fields.
 */
package com.rensatro.tklive.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SucaiTabItemBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
