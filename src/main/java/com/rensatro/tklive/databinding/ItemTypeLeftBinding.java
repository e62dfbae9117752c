/*
 * Gives typed access to a LinearLayout root and the text view inside it; bind casts the root it is
 * passed and finds the text view by id, throwing if it is absent.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ItemTypeLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView tv;

  private ItemTypeLeftBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull TextView tv) {
    this.rootView = rootView;
    this.layout = layout;
    this.tv = tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTypeLeftBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root also serves as the layout handle, so a root of another view type fails here with
      // ClassCastException before any id lookup runs.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      return new ItemTypeLeftBinding((LinearLayout) rootView, layout, tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
