/*
 * Wraps a list item with a background View, a shaped cover image and time and title TextViews
 * under a ConstraintLayout root. The bind method searches bg, ivCover, tv_time and tv_title in
 * that order. The first missing id is thrown in a NullPointerException with its resource name.
 * When all four are found, the binding keeps them in public final fields.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.telmetia.jcx.R;

public final class ItemSwqBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private ItemSwqBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull ConstraintLayout root, @NonNull ShapeableImageView cover, @NonNull TextView time,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.cover = cover;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwqBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching so the error path names the failed view. If bg is
    // missing, nothing else is searched and the message names bg.
    missingId: {
      id = R.id.bg;
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      // The cast sits between the bg and ivCover lookups, so a wrong root type fails only after bg
      // has been found.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.ivCover;
      ShapeableImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      // These ids use underscores, tv_time and tv_title, unlike the camel-case ids in the other
      // bindings here, so layout edits must match this spelling.
      id = R.id.tv_time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ItemSwqBinding((ConstraintLayout) rootView, background, root, cover, time, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break, with id holding the last id assigned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
