/*
 * Gives typed access to the views of the dialog_busniess_tip layout: a Button, a TextView and five
 * plain Views. inflate builds the tree from that layout, optionally adds it to a parent, then
 * calls bind. bind checks the seven ids in a fixed order and either builds the binding around the
 * ConstraintLayout root or throws with the resource name of the first id it could not find.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogBusniessTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view21;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  /**
   * Private and reached only from bind, after all seven lookups have returned non-null.
   */
  private DialogBusniessTipBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeBtn,
      @NonNull TextView textView, @NonNull View view1, @NonNull View view2, @NonNull View view21,
      @NonNull View view3, @NonNull View view4) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.textView = textView;
    this.view1 = view1;
    this.view2 = view2;
    this.view21 = view21;
    this.view3 = view3;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBusniessTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false gives the root the parent's layout params
    // while still returning the inflated root for bind.
    View root = inflater.inflate(R.layout.dialog_busniess_tip, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBusniessTipBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // A failed lookup breaks out of this block to the throw below, and success returns from inside
    // it, so the code after the block runs only when an id is absent.
    missingId: {
      id = R.id.closeBtn;
      // A view with this id but another class fails the cast with ClassCastException rather than
      // taking the missing path.
      Button closeBtn = (Button) rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = (TextView) rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.view1;
      // Plain View lookups need no cast, so for view1 through view4 only absence, never the view's
      // class, can make bind fail.
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view21;
      View view21 = rootView.findViewById(id);
      if (view21 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = rootView.findViewById(id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = rootView.findViewById(id);
      if (view4 == null) {
        break missingId;
      }

      // The root's type is not checked by the lookups, so a non-ConstraintLayout root throws
      // ClassCastException here.
      return new DialogBusniessTipBinding((ConstraintLayout) rootView, closeBtn, textView, view1,
          view2, view21, view3, view4);
    }
    // e.g. "com.telmetia.jcx:id/view21" when view21 is the first absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
