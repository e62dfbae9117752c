/*
 * Binds a list-item layout whose root is a ConstraintLayout and exposes only that root through the
 * ViewBinding getRoot contract.
 */
package com.rensatro.tklive.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemLiveRoomBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
