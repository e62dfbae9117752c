/*
 * Wraps a search header row with two TextViews under a ConstraintLayout root. The bind method
 * casts the root first and then looks up tvTitle and tvTitleRight in that order. The first id not
 * found is turned into its resource name and thrown as a NullPointerException. When both are
 * found, it builds a binding whose getRoot returns the same view that was passed in.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ItemLiveSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleRight;

  private ItemLiveSearchHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull TextView title, @NonNull TextView titleRight) {
    this.rootView = rootView;
    this.title = title;
    this.titleRight = titleRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveSearchHeaderBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // even if both text views exist.
    ConstraintLayout root = (ConstraintLayout) rootView;

    int id;
    // Each step assigns id before searching, so breaking out leaves id on the failed lookup;
    // tvTitle is checked before tvTitleRight, and only the first missing one is reported.
    missingId: {
      id = R.id.tvTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvTitleRight;
      TextView titleRight = rootView.findViewById(id);
      if (titleRight == null) {
        break missingId;
      }

      return new ItemLiveSearchHeaderBinding((ConstraintLayout) rootView, root, title, titleRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
