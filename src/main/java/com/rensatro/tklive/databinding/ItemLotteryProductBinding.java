/*
 * Wraps a lottery product row holding a shaped cover image and detail and title TextViews under a
 * ConstraintLayout root. The bind method casts the root first and then looks up ivCover, tvDetail
 * and tvTitle in order. The first id not found is resolved to its resource name and thrown in a
 * NullPointerException. Once all three are found, the binding keeps them in public final fields
 * and returns the passed root from getRoot.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.telmetia.jcx.R;

public final class ItemLotteryProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView title;

  private ItemLotteryProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull ShapeableImageView cover, @NonNull TextView detail,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.detail = detail;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLotteryProductBinding bind(@NonNull View rootView) {
    // Casting before the lookups means a wrong root type fails with ClassCastException before any
    // child is searched.
    ConstraintLayout root = (ConstraintLayout) rootView;

    int id;
    // Each failed lookup breaks out with id still set to that lookup's id. With tvDetail absent,
    // the message names tvDetail, and tvTitle is never checked.
    missingId: {
      id = R.id.ivCover;
      // The found view is assigned to a ShapeableImageView field, so ivCover must be that type or
      // a subclass of it in the layout.
      ShapeableImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView detail = rootView.findViewById(id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ItemLotteryProductBinding((ConstraintLayout) rootView, root, cover, detail,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown exception type is NullPointerException, not an Android resource exception, even
    // though the view is absent rather than null-dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
