/*
 * Gives typed access to the children of an item layout whose root is a LinearLayout. bind searches
 * the root for each required id in a fixed order and throws a NullPointerException naming the
 * first id that is absent. Otherwise it builds a binding whose fields never change afterwards, and
 * callers use the public view fields and getRoot.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class AdapterActionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgTop;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvBottom;

  @NonNull
  public final TextView tvTop;

  /**
   * bg and root must be non-null lookups, but they are not stored; only the root and the four
   * exposed children become fields.
   */
  private AdapterActionItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bg,
      @NonNull ImageView imgTop, @NonNull View line, @NonNull LinearLayout root,
      @NonNull TextView tvBottom, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.imgTop = imgTop;
    this.line = line;
    this.tvBottom = tvBottom;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterActionItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bg;
      LinearLayout bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.imgTop;
      ImageView imgTop = rootView.findViewById(id);
      if (imgTop == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      // root is the passed view itself, cast rather than looked up. A root that is not a
      // LinearLayout throws ClassCastException here, and only after bg, imgTop and line have been
      // found.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tvBottom;
      TextView tvBottom = rootView.findViewById(id);
      if (tvBottom == null) {
        break missingId;
      }

      id = R.id.tvTop;
      TextView tvTop = rootView.findViewById(id);
      if (tvTop == null) {
        break missingId;
      }

      return new AdapterActionItemBinding((LinearLayout) rootView, bg, imgTop, line, root,
          tvBottom, tvTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
