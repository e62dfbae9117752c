/*
 * Wraps a ranking list item whose ConstraintLayout root holds a Banner and a cover ImageView. The
 * static bind method looks up each required child by resource id in a fixed order. On the first
 * child it cannot find, it throws a NullPointerException naming that id. Otherwise it returns a
 * binding whose public final fields hold the found views.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;
import com.youth.banner.Banner;

public final class ItemLiveRankingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final ImageView cover;

  private ItemLiveRankingBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull ImageView cover) {
    this.rootView = rootView;
    this.banner = banner;
    this.cover = cover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveRankingBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labeled block early keeps id set to the lookup that failed. For example, a
    // present banner but an absent ivRCover reports ivRCover.
    missingId: {
      id = R.id.banner;
      Banner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.ivRCover;
      ImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      // The root cast happens only after both children are found, so a root that is not a
      // ConstraintLayout still raises ClassCastException rather than the missing-view error.
      return new ItemLiveRankingBinding((ConstraintLayout) rootView, banner, cover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
