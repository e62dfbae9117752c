/*
 * Binds the views of the activity_material_commodity_list layout to typed fields, so callers skip
 * repeated findViewById calls. Callers either go through an inflate overload, which inflates the
 * layout and hands the root to bind, or call bind directly on a root they already have. bind looks
 * up every required child in a fixed order and wraps the included search view in its own binding.
 * It stops at the first missing ID and throws, so a successful instance always holds non-null
 * views.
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

import com.telmetia.jcx.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityMaterialCommodityListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout swipeLayout;

  @NonNull
  public final TextView tvEmpty;

  /**
   * A nested binding for an included layout rather than a plain View, so the search widgets inside
   * it are reached through this object's own fields.
   */
  @NonNull
  public final LayoutSearchBinding viewSearch;

  private ActivityMaterialCommodityListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnConfirm, @NonNull LinearLayout llEmpty,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout swipeLayout,
      @NonNull TextView tvEmpty, @NonNull LayoutSearchBinding viewSearch) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.llEmpty = llEmpty;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
    this.tvEmpty = tvEmpty;
    this.viewSearch = viewSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaterialCommodityListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no parent to build LayoutParams from and the root
    // comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaterialCommodityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build LayoutParams from it, but the attach flag is
    // forced to false so inflate returns the layout root itself instead of the parent; attaching,
    // when asked for, is done by addView afterwards.
    View root = inflater.inflate(R.layout.activity_material_commodity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaterialCommodityListBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves the block with id holding
    // the first missing ID in lookup order, and only that one is reported.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = rootView.findViewById(id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SmartRefreshLayout swipeLayout = rootView.findViewById(id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.viewSearch;
      View viewSearch = rootView.findViewById(id);
      if (viewSearch == null) {
        break missingId;
      }
      // Wrapping happens only after the include's root has been found, and its inner views are
      // resolved by LayoutSearchBinding itself.
      LayoutSearchBinding binding_viewSearch = LayoutSearchBinding.bind(viewSearch);

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityMaterialCommodityListBinding((LinearLayout) rootView, btnCancel,
          btnConfirm, llEmpty, recyclerView, swipeLayout, tvEmpty, binding_viewSearch);
    }
    // Turns the numeric ID into its readable resource name, such as one ending in id/tvEmpty, so
    // the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
