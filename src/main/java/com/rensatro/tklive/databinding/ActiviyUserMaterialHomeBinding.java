/*
 * Holds the nine views of activiy_user_material_home that callers use, each found once by id under
 * the inflated root. inflate creates the root and passes it to bind. bind walks the ids from
 * appBarLayout to btnPublish, leaves the labelled block at the first missing one, and throws with
 * that id's name. A binding that gets constructed therefore has every field non-null.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.telmetia.jcx.R;

/**
 * Binding for activiy_user_material_home. Collapsing user header over the tabs and pages of the
 * user's materials.
 */
public final class ActiviyUserMaterialHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot; the other fields are views located under it by id.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final LinearLayout llLabels;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final FrameLayout flTitleBar;

  @NonNull
  public final ImageView btnPublish;

  private ActiviyUserMaterialHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull LinearLayout headerLayout,
      @NonNull ImageView ivLogo,
      @NonNull TextView tvName,
      @NonNull LinearLayout llLabels,
      @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager,
      @NonNull FrameLayout flTitleBar,
      @NonNull ImageView btnPublish) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.headerLayout = headerLayout;
    this.ivLogo = ivLogo;
    this.tvName = tvName;
    this.llLabels = llLabels;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.flTitleBar = flTitleBar;
    this.btnPublish = btnPublish;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiviyUserMaterialHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes have nothing to resolve against, and the
    // root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiviyUserMaterialHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root, which bind needs, while a given
    // parent still provides matching layout params. addView below requires that parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activiy_user_material_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiviyUserMaterialHomeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the id that failed. The check order fixes
    // which view is reported when several are missing, with appBarLayout first and btnPublish
    // last.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.llLabels;
      LinearLayout llLabels = rootView.findViewById(id);
      if (llLabels == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.flTitleBar;
      FrameLayout flTitleBar = rootView.findViewById(id);
      if (flTitleBar == null) {
        break missingId;
      }

      id = R.id.btnPublish;
      ImageView btnPublish = rootView.findViewById(id);
      if (btnPublish == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The root must be a CoordinatorLayout, or the
      // cast throws ClassCastException.
      return new ActiviyUserMaterialHomeBinding((CoordinatorLayout) rootView,
          appBarLayout,
          headerLayout,
          ivLogo,
          tvName,
          llLabels,
          tabLayout,
          viewPager,
          flTitleBar,
          btnPublish);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // readable id such as id/viewPager after the package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
