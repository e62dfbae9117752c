/*
 * Binds a layout rooted in a ConstraintLayout that holds a background view, a left container, a
 * line image and seven text views. bind walks the ids in a fixed order, keeps each view it finds
 * in a local, and builds the binding only when every lookup succeeds. The class exposes only the
 * background view and the text views as fields; the root is reached through getRoot.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ItemYhqBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bg;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvProduct;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYuan;

  private ItemYhqBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull ConstraintLayout cl, @NonNull LinearLayout left, @NonNull ImageView line,
      @NonNull TextView tvDesc, @NonNull TextView tvPrice, @NonNull TextView tvProduct,
      @NonNull TextView tvTag, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull TextView tvYuan) {
    this.rootView = rootView;
    this.bg = bg;
    this.tvDesc = tvDesc;
    this.tvPrice = tvPrice;
    this.tvProduct = tvProduct;
    this.tvTag = tvTag;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvYuan = tvYuan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemYhqBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block works as an early exit: each null result breaks out with id still set to
    // the id that failed, so the code after the block can report it. Lookups run top to bottom, so
    // when both tv_price and tv_tag are absent, only tv_price is reported.
    missingId: {
      id = R.id.bg;
      View bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      // rootView is @NonNull, so this cast cannot yield null; a root that is not a
      // ConstraintLayout throws ClassCastException here instead.
      ConstraintLayout cl = (ConstraintLayout) rootView;

      id = R.id.left;
      // left and line must be present for binding to succeed even though the binding keeps no
      // field for them, so a layout lacking either one still fails.
      LinearLayout left = rootView.findViewById(id);
      if (left == null) {
        break missingId;
      }

      id = R.id.line;
      ImageView line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_product;
      TextView tvProduct = rootView.findViewById(id);
      if (tvProduct == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = rootView.findViewById(id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_yuan;
      TextView tvYuan = rootView.findViewById(id);
      if (tvYuan == null) {
        break missingId;
      }

      return new ItemYhqBinding((ConstraintLayout) rootView, bg, cl, left, line, tvDesc, tvPrice,
          tvProduct, tvTag, tvTime, tvTitle, tvYuan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
