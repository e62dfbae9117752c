/*
 * Gives typed access to the fragment_live_prize_list layout: a LinearLayout root with a nested
 * header, a RecyclerView, a PageRefreshLayout and a tips TextView. inflate builds the tree
 * unattached and hands it to bind. bind checks each id in a fixed order, wraps the header view in
 * its own ItemHongbaoHeaderBinding, and throws a NullPointerException naming the first id it
 * cannot find.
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

public final class FragmentLivePrizeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of the header subtree, built by ItemHongbaoHeaderBinding.bind from the view at
   * R.id.header; the header's own child views are reached through it.
   */
  @NonNull
  public final ItemHongbaoHeaderBinding header;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PageRefreshLayout refreshLayout;

  @NonNull
  public final TextView tips;

  private FragmentLivePrizeListBinding(@NonNull LinearLayout rootView,
      @NonNull ItemHongbaoHeaderBinding header, @NonNull RecyclerView recyclerView,
      @NonNull PageRefreshLayout refreshLayout, @NonNull TextView tips) {
    this.rootView = rootView;
    this.header = header;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivePrizeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_live_prize_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivePrizeListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // The header is bound as soon as it is found, so any exception from
      // ItemHongbaoHeaderBinding.bind surfaces before recyclerView, refreshLayout or tv_tips are
      // checked.
      ItemHongbaoHeaderBinding binding_header = ItemHongbaoHeaderBinding.bind(header);

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      PageRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The id is tv_tips while the field is tips, so a rename on either side must update this
      // lookup.
      id = R.id.tv_tips;
      TextView tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type fails with ClassCastException.
      return new FragmentLivePrizeListBinding((LinearLayout) rootView, binding_header, recyclerView,
          refreshLayout, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
