/*
 * Binds an item with two TabLayout views and a tvEarn text view, exposing each as a final public
 * field alongside the ConstraintLayout root. bind finds mTabLayout, tabLayout and tvEarn in that
 * order. It builds the binding only when all three are present.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.telmetia.jcx.R;

public final class ItemCommunityTopTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * mTabLayout and tabLayout are separate views with separate ids, so code using this binding must
   * pick the right one for each tab bar.
   */
  @NonNull
  public final TabLayout mTabLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvEarn;

  private ItemCommunityTopTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout mTabLayout, @NonNull TabLayout tabLayout, @NonNull TextView tvEarn) {
    this.rootView = rootView;
    this.mTabLayout = mTabLayout;
    this.tabLayout = tabLayout;
    this.tvEarn = tvEarn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommunityTopTabBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing id is reported.
    int id;
    missingId: {
      id = R.id.mTabLayout;
      TabLayout mTabLayout = rootView.findViewById(id);
      if (mTabLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvEarn;
      TextView tvEarn = rootView.findViewById(id);
      if (tvEarn == null) {
        break missingId;
      }

      return new ItemCommunityTopTabBinding((ConstraintLayout) rootView, mTabLayout, tabLayout,
          tvEarn);
    }
    // id holds the first of the three ids whose lookup returned null. getResourceName turns it
    // into the resource name shown in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
