/*
 * Binds six required child views of a view tree the caller has already inflated. bind looks them
 * up by id in a fixed order and, when all are present, wraps them with the ConstraintLayout root
 * in a new instance. Otherwise it throws with the resource name of the first id it failed to find,
 * so callers must pass the root of a layout holding all six ids.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class AdapterSlideAdItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomTv;

  @NonNull
  public final ImageView imgv;

  @NonNull
  public final ImageView imgvdf;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvTint;

  /**
   * Private and reached only from bind once all six lookups succeed, so no field is null.
   */
  private AdapterSlideAdItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomTv, @NonNull ImageView imgv, @NonNull ImageView imgvdf,
      @NonNull ImageView ivClose, @NonNull TextView tvAdd, @NonNull TextView tvTint) {
    this.rootView = rootView;
    this.bottomTv = bottomTv;
    this.imgv = imgv;
    this.imgvdf = imgvdf;
    this.ivClose = ivClose;
    this.tvAdd = tvAdd;
    this.tvTint = tvTint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSlideAdItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // A failed lookup breaks out of this block to the throw below, and success returns from inside
    // it, so the code after the block runs only when a view is absent.
    missingId: {
      id = R.id.bottomTv;
      // A view with this id but another class fails the cast with ClassCastException instead of
      // being reported as missing.
      TextView bottomTv = (TextView) rootView.findViewById(id);
      if (bottomTv == null) {
        break missingId;
      }

      id = R.id.imgv;
      ImageView imgv = (ImageView) rootView.findViewById(id);
      if (imgv == null) {
        break missingId;
      }

      id = R.id.imgvdf;
      ImageView imgvdf = (ImageView) rootView.findViewById(id);
      if (imgvdf == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvAdd;
      TextView tvAdd = (TextView) rootView.findViewById(id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tvTint;
      TextView tvTint = (TextView) rootView.findViewById(id);
      if (tvTint == null) {
        break missingId;
      }

      // The root's own type is not checked by the lookups; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new AdapterSlideAdItemBinding((ConstraintLayout) rootView, bottomTv, imgv, imgvdf,
          ivClose, tvAdd, tvTint);
    }
    // e.g. "com.telmetia.jcx:id/imgvdf" when bottomTv and imgv exist but imgvdf does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
