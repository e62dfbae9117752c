/*
 * Wraps a ConstraintLayout as a ViewBinding root returned by getRoot; the class has no constructor
 * or bind method of its own.
 */
package com.rensatro.tklive.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AdapterLiveRankingBannerBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
