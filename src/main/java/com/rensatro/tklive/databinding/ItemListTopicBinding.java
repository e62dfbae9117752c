/*
 * Binds a topic list item's ivDrawerAvatar image and tvTitle text over a ConstraintLayout root.
 * Both views are found by id in bind and stored once by the private constructor.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ItemListTopicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDrawerAvatar;

  @NonNull
  public final TextView tvTitle;

  private ItemListTopicBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout and,
      @NonNull ImageView ivDrawerAvatar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDrawerAvatar = ivDrawerAvatar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListTopicBinding bind(@NonNull View rootView) {
    // Casting before the lookups means a wrong root type fails with ClassCastException even when
    // both children exist.
    ConstraintLayout and = (ConstraintLayout) rootView;

    // Every required child must exist; otherwise the first missing id is reported.
    int id;
    // Only two checks run, ivDrawerAvatar then tvTitle. The break leaves id at the failing one, so
    // the exception below can name it.
    missingId: {
      id = R.id.ivDrawerAvatar;
      ImageView ivDrawerAvatar = rootView.findViewById(id);
      if (ivDrawerAvatar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views.
      return new ItemListTopicBinding((ConstraintLayout) rootView, and, ivDrawerAvatar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
