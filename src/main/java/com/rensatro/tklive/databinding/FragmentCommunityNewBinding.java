/*
 * Binds the fragment_community_new layout: inflate builds the layout and hands its root to bind,
 * which looks up the required children one at a time by id. The first id not found ends the
 * lookups and is reported in a NullPointerException. When all are found, they are stored in final
 * fields together with the root, which must be a LinearLayout.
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

public final class FragmentCommunityNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final FrameLayout btnPublish;

  @NonNull
  public final ImageView ivUser;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * This is typed only as View because bind does no cast on it, so a view of any class with the
   * tabLayout id is accepted.
   */
  @NonNull
  public final View tabLayout;

  @NonNull
  public final TextView tvBean;

  /**
   * Parameter order must match the positional call at the end of bind; the same type appears only
   * once among these arguments, so a swap would fail to compile.
   */
  private FragmentCommunityNewBinding(@NonNull LinearLayout root,
      @NonNull FrameLayout btnPublish, @NonNull ImageView ivUser,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull View tabLayout, @NonNull TextView tvBean) {
    this.root = root;
    this.btnPublish = btnPublish;
    this.ivUser = ivUser;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tabLayout = tabLayout;
    this.tvBean = tvBean;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentCommunityNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters during inflation but is not attached to; it is added
    // below only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_community_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityNewBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labelled block skips the constructor call and falls through to the
    // exception, with id still set to the view that was missing.
    missingId: {
      id = R.id.btnPublish;
      FrameLayout btnPublish = (FrameLayout) rootView.findViewById(id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.ivUser;
      ImageView ivUser = (ImageView) rootView.findViewById(id);
      if (ivUser == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast to SmartRefreshLayout throws ClassCastException if the view with this id has
      // another class, which is a different failure from the missing-view exception.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      View tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvBean;
      TextView tvBean = (TextView) rootView.findViewById(id);
      if (tvBean == null) {
        break missingId;
      }

      return new FragmentCommunityNewBinding((LinearLayout) rootView, btnPublish, ivUser,
          recyclerView, refreshLayout, tabLayout, tvBean);
    }
    // The reported name comes from the layout's resources, for example a name ending in id/tvBean
    // when that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
