/*
 * Binds the root of the dialog_prize_detail layout, an image view and a RecyclerView to typed
 * fields. inflate creates the layout detached, adds it to the parent only when asked, and
 * delegates to bind, which looks up both children by id and throws with the name of the first one
 * not found.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogPrizeDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnOk;

  /**
   * Only the view reference is held here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView tableView;

  private DialogPrizeDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnOk,
      @NonNull RecyclerView tableView) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.tableView = tableView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrizeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_prize_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrizeDetailBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so a break leaves the failing id here for the error message.
    int id;
    missingId: {
      id = R.id.btnOk;
      ImageView btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.tableView;
      RecyclerView tableView = rootView.findViewById(id);
      if (tableView == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or the cast throws ClassCastException.
      return new DialogPrizeDetailBinding((LinearLayout) rootView, btnOk, tableView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
