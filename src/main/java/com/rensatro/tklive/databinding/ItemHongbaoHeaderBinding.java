/*
 * Binds a header item made of a goldBg container and six text views. bind looks up all seven
 * children in a fixed order and stops at the first one missing. Otherwise it passes them to the
 * private constructor, which keeps the root and the six text views as final fields. Each bind call
 * produces a new binding whose fields never change afterwards.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ItemHongbaoHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDetailBtn;

  @NonNull
  public final TextView tvDjs;

  @NonNull
  public final TextView tvGold;

  @NonNull
  public final TextView tvGoldName;

  @NonNull
  public final TextView tvTime;

  private ItemHongbaoHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout goldBg, @NonNull TextView tvDesc, @NonNull TextView tvDetailBtn,
      @NonNull TextView tvDjs, @NonNull TextView tvGold, @NonNull TextView tvGoldName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvDetailBtn = tvDetailBtn;
    this.tvDjs = tvDjs;
    this.tvGold = tvGold;
    this.tvGoldName = tvGoldName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHongbaoHeaderBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing id is reported.
    int id;
    // goldBg is checked first, so a layout missing both goldBg and any of the text views reports
    // goldBg.
    missingId: {
      id = R.id.goldBg;
      // The variable's type makes the result be cast to LinearLayout, so a goldBg of another view
      // class fails with ClassCastException rather than with the missing-id error.
      LinearLayout goldBg = rootView.findViewById(id);
      if (goldBg == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvDetailBtn;
      TextView tvDetailBtn = rootView.findViewById(id);
      if (tvDetailBtn == null) {
        break missingId;
      }

      id = R.id.tvDjs;
      TextView tvDjs = rootView.findViewById(id);
      if (tvDjs == null) {
        break missingId;
      }

      id = R.id.tvGold;
      TextView tvGold = rootView.findViewById(id);
      if (tvGold == null) {
        break missingId;
      }

      id = R.id.tvGoldName;
      TextView tvGoldName = rootView.findViewById(id);
      if (tvGoldName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemHongbaoHeaderBinding((ConstraintLayout) rootView, goldBg, tvDesc, tvDetailBtn,
          tvDjs, tvGold, tvGoldName, tvTime);
    }
    // For example, if tvDjs is the first lookup to return null, id equals R.id.tvDjs here, and its
    // resource name follows "Missing required view with ID: " in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
