/*
 * Wraps an already inflated layout whose root is a ConstraintLayout and gives typed, non-null
 * handles to its background image, cover image and topic text view. Callers pass the root to bind,
 * which looks up each child by resource id and either returns a binding holding them or throws an
 * exception naming the first id it could not find.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.telmetia.jcx.R;

public final class ItemTopicContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgIcon;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final TextView tvTopic;

  private ItemTopicContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bgIcon, @NonNull ConstraintLayout clRoot,
      @NonNull ShapeableImageView ivCover, @NonNull TextView tvTopic) {
    this.rootView = rootView;
    this.bgIcon = bgIcon;
    this.ivCover = ivCover;
    this.tvTopic = tvTopic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicContentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this block leaves the
    // failed id for the message below; if bgIcon is found but ivCover is not, the message names
    // ivCover.
    missingId: {
      id = R.id.bgIcon;
      ImageView bgIcon = rootView.findViewById(id);
      if (bgIcon == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root of another type fails with ClassCastException
      // instead of the missing-view message.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.ivCover;
      ShapeableImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvTopic;
      TextView tvTopic = rootView.findViewById(id);
      if (tvTopic == null) {
        break missingId;
      }

      return new ItemTopicContentBinding((ConstraintLayout) rootView, bgIcon, clRoot, ivCover,
          tvTopic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
