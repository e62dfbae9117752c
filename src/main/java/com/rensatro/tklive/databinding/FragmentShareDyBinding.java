/*
 * Binds the fragment_share_dy layout, a FrameLayout root containing a RecyclerView and a
 * SmartRefreshLayout. inflate builds the views and calls bind, which resolves the baseTable and
 * refreshLayout IDs in that order and throws NullPointerException for the first one missing.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentShareDyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView baseTableView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentShareDyBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView baseTableView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.baseTableView = baseTableView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareDyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; attaching happens afterwards so the root,
    // not the parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_share_dy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareDyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.baseTable;
      RecyclerView baseTableView = (RecyclerView) rootView.findViewById(id);
      if (baseTableView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // R.id.refreshLayout is also cast to PageRefreshLayout in FragmentQuanListBinding. IDs are
      // shared between layouts, so this cast is valid only if this layout puts a
      // SmartRefreshLayout under that ID.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragmentShareDyBinding((FrameLayout) rootView, baseTableView, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
