/*
 * Wraps a selectable share-media tile: a FrameLayout root holding a check ImageView, a media
 * ImageView and a mask View. The bind method casts the root to FrameLayout, then looks up ckBtn,
 * ivMedia and vMask in that order. It throws a NullPointerException naming the first id that is
 * absent. When all are present, getRoot returns the passed root typed as FrameLayout.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ItemShareMediaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView check;

  @NonNull
  public final ImageView media;

  /**
   * mask is typed only as View, so any view class in the layout satisfies it, but only View
   * methods are available without a cast.
   */
  @NonNull
  public final View mask;

  private ItemShareMediaBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout root,
      @NonNull ImageView check, @NonNull ImageView media, @NonNull View mask) {
    this.rootView = rootView;
    this.check = check;
    this.media = media;
    this.mask = mask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareMediaBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup; a root that is not a FrameLayout fails at once with
    // ClassCastException.
    FrameLayout root = (FrameLayout) rootView;

    int id;
    // The ids are checked as ckBtn, ivMedia, vMask, and the first missing one is the only one
    // reported.
    missingId: {
      id = R.id.ckBtn;
      ImageView check = rootView.findViewById(id);
      if (check == null) {
        break missingId;
      }

      id = R.id.ivMedia;
      ImageView media = rootView.findViewById(id);
      if (media == null) {
        break missingId;
      }

      id = R.id.vMask;
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      // The root cast repeats the earlier one and cannot fail here, since that cast already
      // succeeded.
      return new ItemShareMediaBinding((FrameLayout) rootView, root, check, media, mask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
