/*
 * Exposes a FrameLayout as the ViewBinding root; getRoot returns the rootView field as is, with no
 * lookups.
 */
package com.rensatro.tklive.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AdapterRoundTextcellBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
