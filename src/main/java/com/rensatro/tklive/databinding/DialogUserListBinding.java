/*
 * Binds the views of the dialog_user_list layout, whose root is a LinearLayout, into typed public
 * fields. Callers get the cancel and confirm texts, the RecyclerView, the count text, the bottom
 * FrameLayout and a nested search binding without doing their own lookups. inflate builds the view
 * tree and hands its root to bind. bind finds each required child by id and only then calls the
 * private constructor, so every instance holds all of its views.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogUserListBinding implements ViewBinding {
  /**
   * Held privately and reached only through getRoot, which returns it typed as LinearLayout rather
   * than as a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvSelectCount;

  @NonNull
  public final FrameLayout viewBotBar;

  /**
   * Wraps the included search layout in its own binding rather than a bare View; bind builds it
   * from the view found under viewSearch.
   */
  @NonNull
  public final LayoutSearchBinding viewSearch;

  private DialogUserListBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvSelectCount, @NonNull FrameLayout viewBotBar,
      @NonNull LayoutSearchBinding viewSearch) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.recyclerView = recyclerView;
    this.tvSelectCount = tvSelectCount;
    this.viewBotBar = viewBotBar;
    this.viewSearch = viewSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive the root's layout params from parent,
    // while attachment is left to the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserListBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so when a check breaks out of this block it still holds
    // the id that was not found. The first missing id in the listed order is the one reported.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = (TextView) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = (TextView) rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvSelectCount;
      TextView tvSelectCount = (TextView) rootView.findViewById(id);
      if (tvSelectCount == null) {
        break missingId;
      }

      id = R.id.viewBotBar;
      FrameLayout viewBotBar = (FrameLayout) rootView.findViewById(id);
      if (viewBotBar == null) {
        break missingId;
      }

      id = R.id.viewSearch;
      View viewSearch = rootView.findViewById(id);
      if (viewSearch == null) {
        break missingId;
      }
      // Runs only after the null check above, so LayoutSearchBinding.bind is never handed a null
      // view.
      LayoutSearchBinding binding_viewSearch = LayoutSearchBinding.bind(viewSearch);

      return new DialogUserListBinding((LinearLayout) rootView, btnCancel, btnConfirm, recyclerView,
          tvSelectCount, viewBotBar, binding_viewSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
