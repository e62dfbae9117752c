/*
 * Keeps direct references to the views of the dialog_title_fragment layout: back button, title,
 * right icon, a plain view named imageModeView and the flContainer frame. inflate builds the
 * layout and hands the root to bind, which finds five views by id in order and passes them to the
 * private constructor. A missing id ends bind with a NullPointerException naming it.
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

/**
 * Binding for dialog_title_fragment. Dialog with a title bar (back button, title, right icon) over
 * the fragment shown in flContainer.
 */
public final class DialogTitleFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView btnIcon;

  /**
   * Typed as plain View, so any view class carrying this id passes the lookup.
   */
  @NonNull
  public final View imageModeView;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * Called only from bind, after all five lookups have succeeded.
   */
  private DialogTitleFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull TextView tvTitle,
      @NonNull ImageView btnIcon,
      @NonNull View imageModeView,
      @NonNull FrameLayout flContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvTitle = tvTitle;
    this.btnIcon = btnIcon;
    this.imageModeView = imageModeView;
    this.flContainer = flContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTitleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTitleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always done by addView below, never by the inflater.
    View root = inflater.inflate(R.layout.dialog_title_fragment, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTitleFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break reports the right one; a missing btnIcon
    // stops the search with id equal to R.id.btnIcon.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btnIcon;
      ImageView btnIcon = rootView.findViewById(id);
      if (btnIcon == null) {
        break missingId;
      }

      id = R.id.imageModeView;
      View imageModeView = rootView.findViewById(id);
      if (imageModeView == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new DialogTitleFragmentBinding((LinearLayout) rootView,
          btnBack,
          tvTitle,
          btnIcon,
          imageModeView,
          flContainer);
    }
    // The id becomes its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
