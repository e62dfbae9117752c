package com.rensatro.tklive.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * The root is the ShapeableImageView itself, so there are no child view fields.
 */
public final class AdapterBannerBinding implements ViewBinding {
  @NonNull
  private ShapeableImageView rootView;

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }
}
