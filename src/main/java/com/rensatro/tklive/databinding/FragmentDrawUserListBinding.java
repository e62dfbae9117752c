/*
 * Exposes the views of the fragment_draw_user_list layout as final fields. inflate builds the
 * layout and calls bind, which checks for recyclerView, then refreshLayout, then tvLoad. The first
 * of these that is missing is reported by its resource name in a NullPointerException; otherwise a
 * binding with a LinearLayout root is returned.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drake.brv.PageRefreshLayout;
import com.telmetia.jcx.R;

public final class FragmentDrawUserListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is PageRefreshLayout from the com.drake.brv library, not the SmartRefreshLayout used by
   * some of the other bindings here, so refresh calls must follow that library's API.
   */
  @NonNull
  public final PageRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvLoad;

  private FragmentDrawUserListBinding(@NonNull LinearLayout root,
      @NonNull RecyclerView recyclerView, @NonNull PageRefreshLayout refreshLayout,
      @NonNull TextView tvLoad) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvLoad = tvLoad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentDrawUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps parent's layout parameters on the root; adding it to
    // parent happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_draw_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawUserListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both recyclerView and tvLoad were missing, only recyclerView would be reported, because
      // it is checked first.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      PageRefreshLayout refreshLayout = (PageRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvLoad;
      TextView tvLoad = (TextView) rootView.findViewById(id);
      if (tvLoad == null) {
        break missingId;
      }

      return new FragmentDrawUserListBinding((LinearLayout) rootView, recyclerView, refreshLayout,
          tvLoad);
    }
    // The message is the fixed prefix followed by the full resource name of the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
