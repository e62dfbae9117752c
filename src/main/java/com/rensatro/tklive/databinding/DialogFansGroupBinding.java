/*
 * Wraps the dialog_fans_group layout, a LinearLayout root, in an object whose public fields point
 * at btnBack, btnEdit, btnHow, btnSave and tvTitle. inflate creates the view tree and hands its
 * root to bind. bind looks up six IDs in a fixed order and constructs the binding only when all of
 * them are found. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogFansGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final ImageView btnHow;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView tvTitle;

  private DialogFansGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnEdit, @NonNull ImageView btnHow, @NonNull TextView btnSave,
      @NonNull FrameLayout fragmentContainer, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEdit = btnEdit;
    this.btnHow = btnHow;
    this.btnSave = btnSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFansGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params and is not attached here, so the returned view is
    // the layout root itself. With attachToParent true, a null parent would fail at addView.
    View root = inflater.inflate(R.layout.dialog_fans_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFansGroupBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      ImageView btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnHow;
      ImageView btnHow = rootView.findViewById(id);
      if (btnHow == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      // fragmentContainer is required like every other ID in this block; if the layout lacks it,
      // bind throws with this ID.
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast assumes the root given to bind is a
      // LinearLayout; any other root type fails here with a ClassCastException.
      return new DialogFansGroupBinding((LinearLayout) rootView, btnBack, btnEdit, btnHow, btnSave,
          fragmentContainer, tvTitle);
    }
    // Because id is reassigned before each lookup, it names the failing one here. For example,
    // with btnBack, btnEdit and btnHow found but btnSave absent, the message names btnSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
