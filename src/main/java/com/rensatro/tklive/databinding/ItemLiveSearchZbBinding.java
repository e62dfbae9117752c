/*
 * Wraps a search result row with a circular avatar and three TextViews under a ConstraintLayout
 * root. The bind method searches for ivDrawerAvatar, tvNumber, tvTitle and tvTitleRight in that
 * order. It stops at the first one missing and throws a NullPointerException carrying that id's
 * resource name. If all are present, it builds the binding, and the root is cast to
 * ConstraintLayout along the way.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the root and four child views found by bind; instances come only from bind, because the
 * constructor is private.
 */
public final class ItemLiveSearchZbBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleRight;

  private ItemLiveSearchZbBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView avatar, @NonNull ConstraintLayout root, @NonNull TextView number,
      @NonNull TextView title, @NonNull TextView titleRight) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.number = number;
    this.title = title;
    this.titleRight = titleRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveSearchZbBinding bind(@NonNull View rootView) {
    int id;
    // The lookups share one id variable, so the error path always names whichever id was assigned
    // last. If the avatar exists but tvNumber does not, tvNumber is reported and the title lookups
    // are never run.
    missingId: {
      id = R.id.ivDrawerAvatar;
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      // The cast sits between the avatar and number lookups, so a non-ConstraintLayout root fails
      // after a successful avatar lookup but before tvNumber is searched.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvNumber;
      TextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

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

      return new ItemLiveSearchZbBinding((ConstraintLayout) rootView, avatar, root, number, title,
          titleRight);
    }
    // Reached only through a break, with id pointing at the view that findViewById returned null
    // for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
