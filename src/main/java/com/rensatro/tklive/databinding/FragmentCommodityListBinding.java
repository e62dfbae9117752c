/*
 * Binds the fragment_commodity_list layout: a LinearLayout root with two CommonTabLayouts, two
 * RecyclerViews, a SmartRefreshLayout, an empty-state image, text and LinearLayout, a BoldTextView
 * shop name, a progress LinearLayout and a nested search binding. inflate makes the tree and hands
 * it to bind. bind checks eleven ids in order and only then builds the binding, so every public
 * field is non-null on any returned instance. The search section is wrapped in its own
 * LayoutSearchBinding, built from the view found under viewSearch.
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

import com.rensatro.tklive.view.BoldTextView;
import com.flyco.tablayout.CommonTabLayout;
import com.telmetia.jcx.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentCommodityListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * cateTabLayout and tabLayout share the CommonTabLayout type, so only their ids tell them apart
   * in bind.
   */
  @NonNull
  public final CommonTabLayout cateTabLayout;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView rvSel;

  @NonNull
  public final SmartRefreshLayout swipeLayout;

  @NonNull
  public final CommonTabLayout tabLayout;

  @NonNull
  public final TextView tvEmpty;

  /**
   * BoldTextView is this app's own view class, and the cast in bind needs tvShopName declared with
   * that class in the layout.
   */
  @NonNull
  public final BoldTextView tvShopName;

  @NonNull
  public final LinearLayout viewProgress;

  @NonNull
  public final LayoutSearchBinding viewSearch;

  private FragmentCommodityListBinding(@NonNull LinearLayout rootView,
      @NonNull CommonTabLayout cateTabLayout, @NonNull ImageView imgEmpty,
      @NonNull LinearLayout llEmpty, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView rvSel, @NonNull SmartRefreshLayout swipeLayout,
      @NonNull CommonTabLayout tabLayout, @NonNull TextView tvEmpty,
      @NonNull BoldTextView tvShopName, @NonNull LinearLayout viewProgress,
      @NonNull LayoutSearchBinding viewSearch) {
    this.rootView = rootView;
    this.cateTabLayout = cateTabLayout;
    this.imgEmpty = imgEmpty;
    this.llEmpty = llEmpty;
    this.recyclerView = recyclerView;
    this.rvSel = rvSel;
    this.swipeLayout = swipeLayout;
    this.tabLayout = tabLayout;
    this.tvEmpty = tvEmpty;
    this.tvShopName = tvShopName;
    this.viewProgress = viewProgress;
    this.viewSearch = viewSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommodityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView attaches the root, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_commodity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommodityListBinding bind(@NonNull View rootView) {
    int id;
    // Eleven lookups run in sequence, and id is reassigned before each one. The first absent view,
    // say llEmpty, is the id the break carries to the error below.
    missingId: {
      id = R.id.cateTabLayout;
      CommonTabLayout cateTabLayout = (CommonTabLayout) rootView.findViewById(id);
      if (cateTabLayout == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      ImageView imgEmpty = (ImageView) rootView.findViewById(id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = (LinearLayout) rootView.findViewById(id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rvSel;
      RecyclerView rvSel = (RecyclerView) rootView.findViewById(id);
      if (rvSel == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SmartRefreshLayout swipeLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      CommonTabLayout tabLayout = (CommonTabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = (TextView) rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvShopName;
      BoldTextView tvShopName = (BoldTextView) rootView.findViewById(id);
      if (tvShopName == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      LinearLayout viewProgress = (LinearLayout) rootView.findViewById(id);
      if (viewProgress == null) {
        break missingId;
      }

      id = R.id.viewSearch;
      View viewSearch = rootView.findViewById(id);
      if (viewSearch == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always gets the found view. Any
      // exception thrown inside that nested bind propagates directly, not through the missing-id
      // path below.
      LayoutSearchBinding binding_viewSearch = LayoutSearchBinding.bind(viewSearch);

      return new FragmentCommodityListBinding((LinearLayout) rootView, cateTabLayout, imgEmpty,
          llEmpty, recyclerView, rvSel, swipeLayout, tabLayout, tvEmpty, tvShopName, viewProgress,
          binding_viewSearch);
    }
    // Reports the failing id by its resource name, so the message names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
