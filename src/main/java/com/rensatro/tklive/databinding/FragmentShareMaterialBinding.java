/*
 * Binds the fragment_share_material layout, whose LinearLayout root holds two ImageViews, a
 * NestedScrollView, a Space, a CommonTabLayout and two TextViews. bind checks seven IDs in a fixed
 * order and either builds the instance or throws naming the first missing view. inflate is the
 * usual entry point and leaves all lookups to bind.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.flyco.tablayout.CommonTabLayout;
import com.telmetia.jcx.R;

public final class FragmentShareMaterialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView wechatButton;

  @NonNull
  public final ImageView wechatCircleButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final CommonTabLayout tabLayout;

  @NonNull
  public final TextView scrollTipText;

  private FragmentShareMaterialBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView wechatButton, @NonNull ImageView wechatCircleButton,
      @NonNull NestedScrollView scrollView, @NonNull Space space,
      @NonNull CommonTabLayout tabLayout, @NonNull TextView scrollTipText,
      @NonNull TextView shareButton) {
    this.rootView = rootView;
    this.wechatButton = wechatButton;
    this.wechatCircleButton = wechatCircleButton;
    this.scrollView = scrollView;
    this.tabLayout = tabLayout;
    this.scrollTipText = scrollTipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent may be null only when attachToParent is false. Inflating with a non-null parent
    // but no attachment still gives the root layout parameters suited to that parent.
    View root = inflater.inflate(R.layout.fragment_share_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareMaterialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run top to bottom, so if both btnWX and tvShare are missing the exception names
      // btnWX. Fixing the layout can reveal further missing IDs one at a time.
      id = R.id.btnWX;
      ImageView wechatButton = (ImageView) rootView.findViewById(id);
      if (wechatButton == null) {
        break missingId;
      }

      id = R.id.btnWXCircle;
      ImageView wechatCircleButton = (ImageView) rootView.findViewById(id);
      if (wechatCircleButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = (NestedScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // The Space is required like every other ID here: if it is absent, bind throws even though
      // the other views were found.
      id = R.id.space;
      Space space = (Space) rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      CommonTabLayout tabLayout = (CommonTabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvScrollTip;
      TextView scrollTipText = (TextView) rootView.findViewById(id);
      if (scrollTipText == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView shareButton = (TextView) rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root class throws ClassCastException
      // after all seven lookups succeed.
      return new FragmentShareMaterialBinding((LinearLayout) rootView, wechatButton,
          wechatCircleButton, scrollView, space, tabLayout, scrollTipText, shareButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
