/*
 * Wraps the dialog_coin_drop layout, whose one required child is the BarrageView with id
 * fall_view. inflate builds the tree, optionally adds it to a parent, and passes the root to bind.
 * bind looks up that child and returns a binding around the LinearLayout root, or throws naming
 * fall_view when it is absent.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.android.liuzhuang.library.ui.BarrageView;
import com.telmetia.jcx.R;

public final class DialogCoinDropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarrageView fallView;

  private DialogCoinDropBinding(@NonNull LinearLayout rootView, @NonNull BarrageView fallView) {
    this.rootView = rootView;
    this.fallView = fallView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCoinDropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets the parent supply layout params while returning the inflated root,
    // which bind needs, not the parent.
    View root = inflater.inflate(R.layout.dialog_coin_drop, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCoinDropBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // The only required id; when absent, the message names "com.telmetia.jcx:id/fall_view".
      id = R.id.fall_view;
      // A view with this id that is not a BarrageView fails the cast with ClassCastException
      // instead of being reported as missing.
      BarrageView fallView = (BarrageView) rootView.findViewById(id);
      if (fallView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new DialogCoinDropBinding((LinearLayout) rootView, fallView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
