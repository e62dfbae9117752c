/*
 * Gives typed access to the fragment_live_view_showy layout, a ConstraintLayout with two
 * Guidelines, a LinearLayout, a LottieAnimationView and a RewardLayout. inflate builds the tree
 * unattached and hands it to bind. bind resolves five ids in order and throws a
 * NullPointerException naming the first one missing. Of these views, only the LinearLayout, the
 * animation view and the RewardLayout are exposed as public fields.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.rensatro.tklive.view.RewardLayout;
import com.telmetia.jcx.R;

public final class FragmentLiveViewShowyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout floatingScreen;

  @NonNull
  public final LottieAnimationView animationView;

  /**
   * RewardLayout is a class from the com.rensatro.tklive.view package. The layout must declare
   * that class at R.id.rlGiftContainer, because a view of another class there fails the typed
   * lookup with ClassCastException.
   */
  @NonNull
  public final RewardLayout giftContainer;

  private FragmentLiveViewShowyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideLine1, @NonNull Guideline guideline2,
      @NonNull LinearLayout floatingScreen, @NonNull LottieAnimationView animationView,
      @NonNull RewardLayout giftContainer) {
    this.rootView = rootView;
    this.floatingScreen = floatingScreen;
    this.animationView = animationView;
    this.giftContainer = giftContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveViewShowyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; adding to parent happens afterwards only when attachToParent is true,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_live_view_showy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveViewShowyBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Both guidelines are required: a layout lacking guidelineH1 or guidelineH2 makes bind throw
      // before llFloatingScreen is even checked.
      id = R.id.guidelineH1;
      Guideline guideLine1 = rootView.findViewById(id);
      if (guideLine1 == null) {
        break missingId;
      }

      id = R.id.guidelineH2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.llFloatingScreen;
      LinearLayout floatingScreen = rootView.findViewById(id);
      if (floatingScreen == null) {
        break missingId;
      }

      id = R.id.lottieView;
      LottieAnimationView animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.rlGiftContainer;
      RewardLayout giftContainer = rootView.findViewById(id);
      if (giftContainer == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type fails with ClassCastException.
      return new FragmentLiveViewShowyBinding((ConstraintLayout) rootView, guideLine1, guideline2,
          floatingScreen, animationView, giftContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
