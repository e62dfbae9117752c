/*
 * Holds final references to five views of the dialog_share_paper layout, rooted at a LinearLayout.
 * inflate builds that layout, adds it to a parent only when asked, and hands the inflated root to
 * bind. bind resolves each id in turn and either builds the binding or throws with the name of the
 * first id it could not find.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogSharePaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  /**
   * Typed as View with no cast in bind, so the layout may use any view class at this id.
   */
  @NonNull
  public final View btnCustom;

  @NonNull
  public final LinearLayout btnSave;

  @NonNull
  public final LinearLayout btnWX;

  @NonNull
  public final LinearLayout btnWXCircle;

  private DialogSharePaperBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull View btnCustom, @NonNull LinearLayout btnSave, @NonNull LinearLayout btnWX,
      @NonNull LinearLayout btnWXCircle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCustom = btnCustom;
    this.btnSave = btnSave;
    this.btnWX = btnWX;
    this.btnWXCircle = btnWXCircle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing attachToParent true requires a non-null parent; otherwise parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static DialogSharePaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root instead of parent, which is
    // what bind must get; a non-null parent still provides layout params.
    View root = inflater.inflate(R.layout.dialog_share_paper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSharePaperBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = (TextView) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCustom;
      View btnCustom = rootView.findViewById(id);
      if (btnCustom == null) {
        break missingId;
      }

      id = R.id.btnSave;
      LinearLayout btnSave = (LinearLayout) rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnWX;
      LinearLayout btnWX = (LinearLayout) rootView.findViewById(id);
      if (btnWX == null) {
        break missingId;
      }

      id = R.id.btnWXCircle;
      LinearLayout btnWXCircle = (LinearLayout) rootView.findViewById(id);
      if (btnWXCircle == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout comes only after all five children were found, so a
      // root of another class fails here with ClassCastException.
      return new DialogSharePaperBinding((LinearLayout) rootView, btnCancel, btnCustom, btnSave,
          btnWX, btnWXCircle);
    }
    // Only a break reaches this line, so id is the first missing one: with btnCancel and
    // btnWXCircle both absent, the message names btnCancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
