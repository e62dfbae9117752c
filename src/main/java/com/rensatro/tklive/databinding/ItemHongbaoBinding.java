/*
 * Binds a list item with a circular ivCover image and two text views, tvDetail and tvTitle. bind
 * casts the root to ConstraintLayout and checks the three children in order. It then either
 * returns a new binding or throws NullPointerException naming the first id not found.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;
import com.telmetia.jcx.R;

public final class ItemHongbaoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field is typed as CircleImageView, so the view under R.id.ivCover must be of that widget
   * class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView ivCover;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvTitle;

  private ItemHongbaoBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout and,
      @NonNull CircleImageView ivCover, @NonNull TextView tvDetail, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvDetail = tvDetail;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHongbaoBinding bind(@NonNull View rootView) {
    ConstraintLayout and = (ConstraintLayout) rootView;

    // Every required child must exist; otherwise the first missing id is reported.
    int id;
    missingId: {
      id = R.id.ivCover;
      CircleImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast again here and also passed as the and argument, so both refer to the same
      // view object.
      return new ItemHongbaoBinding((ConstraintLayout) rootView, and, ivCover, tvDetail, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
