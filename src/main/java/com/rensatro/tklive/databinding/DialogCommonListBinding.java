/*
 * Gives typed access to the views of the dialog_common_list layout, whose root is a LinearLayout
 * holding a RecyclerView and an included title section. inflate builds a new copy of the layout
 * and passes its root to bind. bind can also be called on its own on an existing tree: it resolves
 * each child by ID and throws if one is absent.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogCommonListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ViewBotDialogTitleBinding viewTitle;

  private DialogCommonListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ViewBotDialogTitleBinding viewTitle) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, which bind needs, instead
    // of parent. Attachment is then done by hand, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_common_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.viewTitle;
      View viewTitle = rootView.findViewById(id);
      if (viewTitle == null) {
        break missingId;
      }
      // The included title view is wrapped by ViewBotDialogTitleBinding.bind, so that class
      // resolves the title's own children, not this block.
      ViewBotDialogTitleBinding binding_viewTitle = ViewBotDialogTitleBinding.bind(viewTitle);

      return new DialogCommonListBinding((LinearLayout) rootView, recyclerView, binding_viewTitle);
    }
    // id still holds the ID of the lookup that failed. For example, if recyclerView is found but
    // viewTitle is not, the message ends with viewTitle's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
