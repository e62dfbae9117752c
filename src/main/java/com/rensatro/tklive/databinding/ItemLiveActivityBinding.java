/*
 * Binds a LinearLayout item that contains seven included sub-layouts, each wrapped in its own
 * binding class. bind finds every include by id and immediately calls the matching nested bind on
 * it, before the next include is looked up. Three includes use ViewActivityOneBinding and four use
 * ViewActivityTwoBinding. They are stored in slot fields whose digits match the ids.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ItemLiveActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * slot11 through slot13 wrap the includes with ids a11, a12 and a13. The remaining four slots
   * wrap a21, a22, a31 and a32.
   */
  @NonNull
  public final ViewActivityOneBinding slot11;

  @NonNull
  public final ViewActivityOneBinding slot12;

  @NonNull
  public final ViewActivityOneBinding slot13;

  @NonNull
  public final ViewActivityTwoBinding slot21;

  @NonNull
  public final ViewActivityTwoBinding slot22;

  @NonNull
  public final ViewActivityTwoBinding slot31;

  @NonNull
  public final ViewActivityTwoBinding slot32;

  private ItemLiveActivityBinding(@NonNull LinearLayout rootView, @NonNull ViewActivityOneBinding a11,
      @NonNull ViewActivityOneBinding a12, @NonNull ViewActivityOneBinding a13,
      @NonNull ViewActivityTwoBinding a21, @NonNull ViewActivityTwoBinding a22,
      @NonNull ViewActivityTwoBinding a31, @NonNull ViewActivityTwoBinding a32) {
    this.rootView = rootView;
    this.slot11 = a11;
    this.slot12 = a12;
    this.slot13 = a13;
    this.slot21 = a21;
    this.slot22 = a22;
    this.slot31 = a31;
    this.slot32 = a32;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveActivityBinding bind(@NonNull View rootView) {
    // Each included layout must exist; otherwise the first missing id is reported.
    int id;
    // Only the include roots are checked for null here. Each root that is found is handed to the
    // nested binding's bind right away.
    missingId: {
      id = R.id.a11;
      View a11View = rootView.findViewById(id);
      if (a11View == null) {
        break missingId;
      }
      // Runs before a12 is looked up, so an exception thrown by this nested bind ends the method
      // before any later include is checked.
      ViewActivityOneBinding a11 = ViewActivityOneBinding.bind(a11View);

      id = R.id.a12;
      View a12View = rootView.findViewById(id);
      if (a12View == null) {
        break missingId;
      }
      ViewActivityOneBinding a12 = ViewActivityOneBinding.bind(a12View);

      id = R.id.a13;
      View a13View = rootView.findViewById(id);
      if (a13View == null) {
        break missingId;
      }
      ViewActivityOneBinding a13 = ViewActivityOneBinding.bind(a13View);

      id = R.id.a21;
      View a21View = rootView.findViewById(id);
      if (a21View == null) {
        break missingId;
      }
      ViewActivityTwoBinding a21 = ViewActivityTwoBinding.bind(a21View);

      id = R.id.a22;
      View a22View = rootView.findViewById(id);
      if (a22View == null) {
        break missingId;
      }
      ViewActivityTwoBinding a22 = ViewActivityTwoBinding.bind(a22View);

      id = R.id.a31;
      View a31View = rootView.findViewById(id);
      if (a31View == null) {
        break missingId;
      }
      ViewActivityTwoBinding a31 = ViewActivityTwoBinding.bind(a31View);

      id = R.id.a32;
      View a32View = rootView.findViewById(id);
      if (a32View == null) {
        break missingId;
      }
      ViewActivityTwoBinding a32 = ViewActivityTwoBinding.bind(a32View);

      return new ItemLiveActivityBinding((LinearLayout) rootView, a11, a12, a13, a21, a22, a31,
          a32);
    }
    // id still holds the include id whose lookup failed. For example, it is R.id.a22 when a11
    // through a21 were found and a22 was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
