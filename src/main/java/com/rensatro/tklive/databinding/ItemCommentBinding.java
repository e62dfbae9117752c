/*
 * Binds a comment item's ivCover, tvContent, tvDel, tvName and tvTime views, so callers can fill
 * them without doing their own lookups. bind casts the root to ConstraintLayout and looks up the
 * five children in a fixed order. It then either builds the binding or throws for the first absent
 * id. Each field is final and set once in the constructor.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;
import com.telmetia.jcx.R;

public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView ivCover;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDel;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  private ItemCommentBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout and,
      @NonNull CircleImageView ivCover, @NonNull TextView tvContent, @NonNull TextView tvDel,
      @NonNull TextView tvName, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvContent = tvContent;
    this.tvDel = tvDel;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // rather than with a missing-id error.
    ConstraintLayout and = (ConstraintLayout) rootView;

    // Every required child must exist; otherwise the first missing id is reported.
    int id;
    missingId: {
      id = R.id.ivCover;
      // The target type of the lookup comes from the variable, so a view with this id that is not
      // a CircleImageView fails with ClassCastException here.
      CircleImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDel;
      TextView tvDel = rootView.findViewById(id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemCommentBinding((ConstraintLayout) rootView, and, ivCover, tvContent, tvDel,
          tvName, tvTime);
    }
    // Checks run in the order ivCover, tvContent, tvDel, tvName, tvTime. If both tvDel and tvTime
    // are absent, the message names tvDel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
