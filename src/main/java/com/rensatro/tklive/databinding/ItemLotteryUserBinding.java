/*
 * Wraps a lottery participant row with a circular cover image and a title TextView under a
 * ConstraintLayout root. The bind method casts the root, then looks up ivCover and tvTitle in that
 * order. The first missing id is thrown as a NullPointerException carrying its resource name. With
 * both present, it returns a binding whose getRoot gives back the passed view.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemLotteryUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView cover;

  @NonNull
  public final TextView title;

  private ItemLotteryUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull CircleImageView cover, @NonNull TextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLotteryUserBinding bind(@NonNull View rootView) {
    // The cast comes first, so a root that is not a ConstraintLayout fails before either child
    // lookup.
    ConstraintLayout root = (ConstraintLayout) rootView;

    int id;
    // id is reassigned before each search so the error path can name the failed one; when both
    // children are missing, ivCover is reported because it is searched first.
    missingId: {
      id = R.id.ivCover;
      // ivCover must resolve to a CircleImageView here, while other bindings in this package read
      // the same id as a plain ImageView or a ShapeableImageView.
      CircleImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ItemLotteryUserBinding((ConstraintLayout) rootView, root, cover, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
