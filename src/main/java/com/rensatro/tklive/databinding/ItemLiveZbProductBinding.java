/*
 * Wraps a small product tile with a cover ImageView and a price TextView under a ConstraintLayout
 * root. Its bind method is called directly and also by the live card binding for each of that
 * card's three product views. A missing ivCover or tvPrice raises a NullPointerException naming
 * that id, which then propagates out of the outer bind.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ItemLiveZbProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView price;

  private ItemLiveZbProductBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cover,
      @NonNull TextView price) {
    this.rootView = rootView;
    this.cover = cover;
    this.price = price;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveZbProductBinding bind(@NonNull View rootView) {
    int id;
    // ivCover is checked before tvPrice, so a tile missing both reports ivCover.
    missingId: {
      id = R.id.ivCover;
      ImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      // The root is cast only after both children are found.
      return new ItemLiveZbProductBinding((ConstraintLayout) rootView, cover, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
