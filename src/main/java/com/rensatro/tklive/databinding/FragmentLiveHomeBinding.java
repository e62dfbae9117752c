/*
 * Binds the fragment_live_home layout, which includes a nested layout under the bgNotAnchor id.
 * inflate builds the layout and passes its root to bind. bind finds bgNotAnchor first and wraps it
 * with ItemLiveNotAnchorBinding.bind, then looks up btnSearch, recyclerView and refreshLayout. The
 * first id that is not found is reported in a NullPointerException; otherwise the views are kept
 * in final fields under a LinearLayout root.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentLiveHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * The nested binding is accepted here as a parameter; the fields that are set come only from the
   * other arguments.
   */
  private FragmentLiveHomeBinding(@NonNull LinearLayout root,
      @NonNull ItemLiveNotAnchorBinding bgNotAnchor, @NonNull ImageView btnSearch,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.root = root;
    this.btnSearch = btnSearch;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLiveHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false gives the root parent's layout parameters; adding it to
    // parent happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_live_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // bgNotAnchor is checked before the other views, so it is the one reported if several are
      // missing.
      id = R.id.bgNotAnchor;
      View bgNotAnchor = rootView.findViewById(id);
      if (bgNotAnchor == null) {
        break missingId;
      }
      // ItemLiveNotAnchorBinding.bind runs before btnSearch and the later views are checked, so it
      // is called even when one of those views turns out to be missing.
      ItemLiveNotAnchorBinding binding_bgNotAnchor = ItemLiveNotAnchorBinding.bind(bgNotAnchor);

      id = R.id.btnSearch;
      ImageView btnSearch = (ImageView) rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // The cast to SmartRefreshLayout throws ClassCastException if a view of another class uses
      // this id.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragmentLiveHomeBinding((LinearLayout) rootView, binding_bgNotAnchor, btnSearch,
          recyclerView, refreshLayout);
    }
    // The message gives the full resource name of the first missing id, such as one ending in
    // id/btnSearch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
