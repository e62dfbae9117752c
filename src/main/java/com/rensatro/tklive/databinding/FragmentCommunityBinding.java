/*
 * Gives typed access to the views of the fragment_community layout, so callers use final fields
 * instead of looking each child up themselves. inflate builds the layout from the resource and
 * passes its root to bind. bind looks up every required child by id in a fixed order and either
 * builds a binding or throws an exception naming the first id it could not find. An instance holds
 * no state beyond fields set once in the private constructor, so every reference it exposes has
 * already been checked to be non-null.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.telmetia.jcx.R;

public final class FragmentCommunityBinding implements ViewBinding {
  /**
   * bind fills this by casting the view it was given to CoordinatorLayout, so a layout whose root
   * has another type fails with ClassCastException rather than the missing-view exception.
   */
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final FrameLayout btnPublish;

  @NonNull
  public final ImageView ivUser;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvBean;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The constructor is private, so instances come only from bind; every argument has passed a null
   * check there before it arrives.
   */
  private FragmentCommunityBinding(@NonNull CoordinatorLayout root,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout btnKf,
      @NonNull FrameLayout btnPublish, @NonNull ImageView ivUser, @NonNull TabLayout tabLayout,
      @NonNull TextView tvBean, @NonNull ViewPager2 viewPager) {
    this.root = root;
    this.btnPublish = btnPublish;
    this.ivUser = ivUser;
    this.tabLayout = tabLayout;
    this.tvBean = tvBean;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater use parent to build the root's layout
    // parameters without adding it. The root is then added by hand only when asked, so
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after any break it names the view that was not found.
    int id;
    missingId: {
      // The checks run in this order, and the first view that findViewById does not return stops
      // the search, so only that one id is reported.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnKf;
      FrameLayout btnKf = (FrameLayout) rootView.findViewById(id);
      if (btnKf == null) {
        break missingId;
      }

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

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvBean;
      TextView tvBean = (TextView) rootView.findViewById(id);
      if (tvBean == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentCommunityBinding((CoordinatorLayout) rootView, appBarLayout, btnKf,
          btnPublish, ivUser, tabLayout, tvBean, viewPager);
    }
    // getResourceName gives a name of the form package:id/entry; if tvBean were missing, the
    // message would be "Missing required view with ID: " followed by a name ending in id/tvBean.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
