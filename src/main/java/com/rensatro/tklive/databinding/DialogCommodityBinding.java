/*
 * Gives typed access to the views of the dialog_commodity layout: a TextView, an ImageView, a
 * LinearLayout, a SlidingTabLayout, a ConstraintLayout and a ViewPager. inflate builds the tree
 * from that layout, optionally adds it to a parent, and passes the root to bind. bind checks the
 * six ids in a fixed order and builds the binding around the RelativeLayout root, or throws naming
 * the first id it could not find.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.telmetia.jcx.R;

public final class DialogCommodityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btn;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final SlidingTabLayout tabLayout;

  @NonNull
  public final ConstraintLayout top;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private and reached only from bind once all six lookups succeed, so every field is non-null.
   */
  private DialogCommodityBinding(@NonNull RelativeLayout rootView, @NonNull TextView btn,
      @NonNull ImageView ivBg, @NonNull LinearLayout llEmpty, @NonNull SlidingTabLayout tabLayout,
      @NonNull ConstraintLayout top, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btn = btn;
    this.ivBg = ivBg;
    this.llEmpty = llEmpty;
    this.tabLayout = tabLayout;
    this.top = top;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommodityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params while
    // returning the inflated root, which bind requires.
    View root = inflater.inflate(R.layout.dialog_commodity, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommodityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // A failed lookup breaks out of this block to the throw below, and success returns from inside
    // it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.btn;
      TextView btn = (TextView) rootView.findViewById(id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = (ImageView) rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = (LinearLayout) rootView.findViewById(id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // A view with this id but of another class fails the cast with ClassCastException instead of
      // being reported as missing; the same holds for the ViewPager lookup below.
      SlidingTabLayout tabLayout = (SlidingTabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.top;
      ConstraintLayout top = (ConstraintLayout) rootView.findViewById(id);
      if (top == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = (ViewPager) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root's own type is not checked by the lookups, so a root that is not a RelativeLayout
      // throws ClassCastException here.
      return new DialogCommodityBinding((RelativeLayout) rootView, btn, ivBg, llEmpty, tabLayout,
          top, viewPager);
    }
    // e.g. "com.telmetia.jcx:id/top" when top is the first id not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
