/*
 * Exposes a NestedScrollView as the root view through the ViewBinding interface and holds no child
 * views.
 */
package com.rensatro.tklive.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class LayoutDialogEmptyBinding implements ViewBinding {
  @NonNull
  private NestedScrollView rootView;

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }
}
