/*
 * Binds an item holding a RecyclerView named bandTable and a view named line. bind requires three
 * children, including tvBandTitle, before the private constructor runs. The constructor keeps the
 * root along with bandTable and line as public final fields.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ItemCommunityBandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView bandTable;

  @NonNull
  public final View line;

  private ItemCommunityBandBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bandTable, @NonNull View line, @NonNull TextView tvBandTitle) {
    this.rootView = rootView;
    this.bandTable = bandTable;
    this.line = line;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommunityBandBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing id is reported.
    int id;
    // Lookups run bandTable, line, tvBandTitle in that order. The first one that returns null
    // breaks out with id still set to it, so the error below names that view.
    missingId: {
      id = R.id.bandTable;
      RecyclerView bandTable = rootView.findViewById(id);
      if (bandTable == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tvBandTitle;
      TextView tvBandTitle = rootView.findViewById(id);
      if (tvBandTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout; this check
      // happens only after all three ids were found.
      return new ItemCommunityBandBinding((ConstraintLayout) rootView, bandTable, line,
          tvBandTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
