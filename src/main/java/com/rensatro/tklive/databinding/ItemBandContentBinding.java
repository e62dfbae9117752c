/*
 * Gives typed access to the cover image and price text inside a ConstraintLayout item. bind looks
 * them up by id and passes them to the private constructor, which keeps the root and those two
 * views as final fields.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ItemBandContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvPrice;

  private ItemBandContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout and, @NonNull ImageView ivCover, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBandContentBinding bind(@NonNull View rootView) {
    // Casting first means a root that is not a ConstraintLayout fails with ClassCastException
    // before any child lookup runs.
    ConstraintLayout and = (ConstraintLayout) rootView;

    // Every required child must exist; otherwise the first missing id is reported.
    int id;
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      return new ItemBandContentBinding((ConstraintLayout) rootView, and, ivCover, tvPrice);
    }
    // Reached only through a break, so id is the first of ivCover and tvPrice that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
