/*
 * Exposes the views of the dialog_live_draw_fragment layout, a LinearLayout root containing
 * btnBack, btnRightImg, btnRightText, a RecyclerView, a PageRefreshLayout, tvLoad, tvTitle and
 * viewSplitLine. Callers create an instance through inflate, which inflates the layout and passes
 * its root to bind, or through bind directly on an existing tree. bind looks up eight IDs one
 * after another and calls the private constructor only when all are present. As a result, a
 * returned binding never holds a null field.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drake.brv.PageRefreshLayout;
import com.telmetia.jcx.R;

public final class DialogLiveDrawFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnRightImg;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PageRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvLoad;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewSplitLine;

  private DialogLiveDrawFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnRightImg, @NonNull TextView btnRightText,
      @NonNull RecyclerView recyclerView, @NonNull PageRefreshLayout refreshLayout,
      @NonNull TextView tvLoad, @NonNull TextView tvTitle, @NonNull View viewSplitLine) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRightImg = btnRightImg;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvLoad = tvLoad;
    this.tvTitle = tvTitle;
    this.viewSplitLine = viewSplitLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveDrawFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes root the layout's own LinearLayout, which bind casts.
    // Attachment follows only on request, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_live_draw_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveDrawFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRightImg;
      ImageView btnRightImg = rootView.findViewById(id);
      if (btnRightImg == null) {
        break missingId;
      }

      // btnRightText must exist for bind to succeed, the same as every other ID checked in this
      // block.
      id = R.id.btnRightText;
      TextView btnRightText = rootView.findViewById(id);
      if (btnRightText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // The lookup is typed as the BRV library's PageRefreshLayout. If the view under this ID were
      // another class, the assignment would throw a ClassCastException rather than the
      // missing-view exception.
      PageRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvLoad;
      TextView tvLoad = rootView.findViewById(id);
      if (tvLoad == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewSplitLine;
      View viewSplitLine = rootView.findViewById(id);
      if (viewSplitLine == null) {
        break missingId;
      }

      // The order of the constructor arguments must match its parameter list. All eight are
      // non-null at this point because each lookup above was checked.
      return new DialogLiveDrawFragmentBinding((LinearLayout) rootView, btnBack, btnRightImg,
          btnRightText, recyclerView, refreshLayout, tvLoad, tvTitle, viewSplitLine);
    }
    // Example: with btnBack, btnRightImg, btnRightText, recyclerView and refreshLayout found but
    // tvLoad absent, id was last set to R.id.tvLoad. The thrown message therefore ends with
    // tvLoad's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
