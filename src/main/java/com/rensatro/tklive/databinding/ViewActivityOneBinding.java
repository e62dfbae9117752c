/*
 * Gives typed access to a FrameLayout root that holds a background image and title and detail text
 * views. bind requires four children, including the arrowBg frame, and builds the binding only
 * when all four are found.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ViewActivityOneBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgView;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvTitle;

  private ViewActivityOneBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout arrowBg,
      @NonNull ImageView bgView, @NonNull TextView tvDetail, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.tvDetail = tvDetail;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActivityOneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arrowBg;
      // arrowBg is looked up and null-checked like the other children, but the constructor does
      // not store it, so its lookup only checks that the view is present.
      FrameLayout arrowBg = rootView.findViewById(id);
      if (arrowBg == null) {
        break missingId;
      }

      id = R.id.bgView;
      ImageView bgView = rootView.findViewById(id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewActivityOneBinding((FrameLayout) rootView, arrowBg, bgView, tvDetail, tvTitle
          );
    }
    // id still holds the last id tried, which is the one that returned null; getResourceName turns
    // it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
