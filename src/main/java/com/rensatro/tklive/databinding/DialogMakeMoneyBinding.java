/*
 * Holds references to the views of dialog_make_money: a FrameLayout root with an ImageView btnOk,
 * a Button btnZb and three TextViews tvDesc, tvDesc2 and tvDesc3. inflate builds the tree and
 * returns what bind produces. bind verifies five IDs in order and throws on the first absent one,
 * so every field of a returned binding is set.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogMakeMoneyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnOk;

  @NonNull
  public final Button btnZb;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDesc2;

  @NonNull
  public final TextView tvDesc3;

  private DialogMakeMoneyBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnOk,
      @NonNull Button btnZb, @NonNull TextView tvDesc, @NonNull TextView tvDesc2,
      @NonNull TextView tvDesc3) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnZb = btnZb;
    this.tvDesc = tvDesc;
    this.tvDesc2 = tvDesc2;
    this.tvDesc3 = tvDesc3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMakeMoneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false yields the layout's FrameLayout rather than parent;
    // attachment happens afterwards. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dialog_make_money, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMakeMoneyBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.btnOk;
      // Here btnOk is typed as ImageView, unlike the Button btnOk in the other dialog bindings, so
      // the view under this ID must be an ImageView.
      ImageView btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnZb;
      Button btnZb = rootView.findViewById(id);
      if (btnZb == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvDesc2;
      TextView tvDesc2 = rootView.findViewById(id);
      if (tvDesc2 == null) {
        break missingId;
      }

      id = R.id.tvDesc3;
      TextView tvDesc3 = rootView.findViewById(id);
      if (tvDesc3 == null) {
        break missingId;
      }

      // Reached only after all five lookups pass. rootView must be a FrameLayout for this cast to
      // succeed.
      return new DialogMakeMoneyBinding((FrameLayout) rootView, btnOk, btnZb, tvDesc, tvDesc2,
          tvDesc3);
    }
    // Example: btnOk, btnZb and tvDesc found but tvDesc2 absent leaves id at R.id.tvDesc2, so the
    // message names tvDesc2 and tvDesc3 is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
