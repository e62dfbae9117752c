/*
 * Binds the dialog_get_gold layout, a FrameLayout root with a Button btnOk and two TextViews,
 * tvGold and tvTitle. inflate builds the tree, optionally adds it to parent, and returns what bind
 * produces. bind checks the three IDs in order and either returns a binding holding all of them or
 * throws, naming the first one it could not find.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogGetGoldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView tvGold;

  @NonNull
  public final TextView tvTitle;

  private DialogGetGoldBinding(@NonNull FrameLayout rootView, @NonNull Button btnOk,
      @NonNull TextView tvGold, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.tvGold = tvGold;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGetGoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching, so root is the FrameLayout from the layout
    // rather than parent. Attaching afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_get_gold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGetGoldBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.btnOk;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.tvGold;
      TextView tvGold = rootView.findViewById(id);
      if (tvGold == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when btnOk, tvGold and tvTitle were all found. rootView must be a FrameLayout
      // or this cast throws a ClassCastException.
      return new DialogGetGoldBinding((FrameLayout) rootView, btnOk, tvGold, tvTitle);
    }
    // If, say, btnOk exists but tvGold does not, id was last set to R.id.tvGold, and that resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
