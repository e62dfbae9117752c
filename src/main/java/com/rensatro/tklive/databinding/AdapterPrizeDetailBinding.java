/*
 * Exposes a CardView as the ViewBinding root; getRoot returns the rootView field as is, with no
 * lookups.
 */
package com.rensatro.tklive.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class AdapterPrizeDetailBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
