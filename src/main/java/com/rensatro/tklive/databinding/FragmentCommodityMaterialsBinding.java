/*
 * Binds the fragment_commodity_materials layout, whose root is a FrameLayout rather than a
 * LinearLayout. Its fields cover a RecyclerView, a SmartRefreshLayout and the empty-state views:
 * an image, two content texts, a btnEmpty text and a viewEmpty LinearLayout. inflate builds the
 * tree and delegates to bind, which requires all seven ids before calling the constructor.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentCommodityMaterialsBinding implements ViewBinding {
  /**
   * Typed as FrameLayout to match the root that bind casts to, so getRoot returns it without any
   * further cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnEmpty;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvEmptyContent;

  @NonNull
  public final TextView tvEmptyContentSub;

  @NonNull
  public final LinearLayout viewEmpty;

  private FragmentCommodityMaterialsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnEmpty, @NonNull ImageView ivEmpty, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView tvEmptyContent,
      @NonNull TextView tvEmptyContentSub, @NonNull LinearLayout viewEmpty) {
    this.rootView = rootView;
    this.btnEmpty = btnEmpty;
    this.ivEmpty = ivEmpty;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvEmptyContent = tvEmptyContent;
    this.tvEmptyContentSub = tvEmptyContentSub;
    this.viewEmpty = viewEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommodityMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets parent shape the root's layout params; the root is added to parent
    // only by the explicit addView.
    View root = inflater.inflate(R.layout.fragment_commodity_materials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommodityMaterialsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go btnEmpty, ivEmpty, recyclerView, refreshLayout, tvEmptyContent,
    // tvEmptyContentSub, viewEmpty. If a layout lacks both ivEmpty and viewEmpty, the break
    // happens at ivEmpty and only that id is reported.
    missingId: {
      id = R.id.btnEmpty;
      TextView btnEmpty = (TextView) rootView.findViewById(id);
      if (btnEmpty == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView ivEmpty = (ImageView) rootView.findViewById(id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // Typed as SmartRefreshLayout, so the layout must declare refreshLayout with that class or a
      // subclass for the cast to pass.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvEmptyContent;
      TextView tvEmptyContent = (TextView) rootView.findViewById(id);
      if (tvEmptyContent == null) {
        break missingId;
      }

      id = R.id.tvEmptyContentSub;
      TextView tvEmptyContentSub = (TextView) rootView.findViewById(id);
      if (tvEmptyContentSub == null) {
        break missingId;
      }

      id = R.id.viewEmpty;
      LinearLayout viewEmpty = (LinearLayout) rootView.findViewById(id);
      if (viewEmpty == null) {
        break missingId;
      }

      // A rootView that is not a FrameLayout fails this cast with ClassCastException, even after
      // every child lookup has succeeded.
      return new FragmentCommodityMaterialsBinding((FrameLayout) rootView, btnEmpty, ivEmpty,
          recyclerView, refreshLayout, tvEmptyContent, tvEmptyContentSub, viewEmpty);
    }
    // The id left at the break becomes a resource name here, so the exception message names the
    // view that bind could not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
