/*
 * Gives typed access to a FrameLayout root that holds two text views and a plain view, and it also
 * requires a back image view to be present. bind finds btnBack, tvDialogTitle, tvTitleRight and
 * viewLine in that order and throws on the first one that is missing.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ViewBotDialogTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvTitleRight;

  @NonNull
  public final View viewLine;

  private ViewBotDialogTitleBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvTitleRight, @NonNull View viewLine) {
    this.rootView = rootView;
    this.tvDialogTitle = tvDialogTitle;
    this.tvTitleRight = tvTitleRight;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBotDialogTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBack;
      // btnBack must exist for binding to succeed, but the binding keeps no field for it, so
      // callers cannot reach it through this class.
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = rootView.findViewById(id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleRight;
      TextView tvTitleRight = rootView.findViewById(id);
      if (tvTitleRight == null) {
        break missingId;
      }

      id = R.id.viewLine;
      // viewLine is typed as a plain View, so a view of any type with this id satisfies the
      // lookup.
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      return new ViewBotDialogTitleBinding((FrameLayout) rootView, btnBack, tvDialogTitle,
          tvTitleRight, viewLine);
    }
    // id holds whichever of the four lookups came back null, and its resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
