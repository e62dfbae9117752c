/*
 * Gives typed access to the fragment_live_view_bottom layout, a ConstraintLayout holding
 * TextViews, a ConstraintLayout Group, a Guideline and a plain View. inflate builds the tree
 * unattached and hands it to bind. bind resolves thirteen ids in a fixed order and throws a
 * NullPointerException naming the first missing one. The private constructor stores each found
 * view in a final field.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class FragmentLiveViewBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView beautyButton;

  @NonNull
  public final TextView commodityButton;

  @NonNull
  public final TextView moreButton;

  @NonNull
  public final TextView motionButton;

  @NonNull
  public final TextView musicButton;

  /**
   * A ConstraintLayout Group draws nothing itself. Setting its visibility or elevation applies to
   * the views it references in the layout, so hiding this group hides those views together.
   */
  @NonNull
  public final Group liveTypeGroup;

  /**
   * A Guideline is an invisible anchor for constraints; moving it at runtime, for example with
   * setGuidelinePercent, moves the views constrained to it.
   */
  @NonNull
  public final Guideline verticalGuideline;

  @NonNull
  public final TextView checkerBroadcastText;

  @NonNull
  public final TextView checkerScreenLiveText;

  @NonNull
  public final TextView checkerVideoLiveText;

  @NonNull
  public final TextView infoTipText;

  @NonNull
  public final TextView startLiveText;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View viewGuide;

  private FragmentLiveViewBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView beautyButton, @NonNull TextView commodityButton,
      @NonNull TextView moreButton, @NonNull TextView motionButton, @NonNull TextView musicButton,
      @NonNull Group liveTypeGroup, @NonNull Guideline verticalGuideline,
      @NonNull TextView checkerBroadcastText, @NonNull TextView checkerScreenLiveText,
      @NonNull TextView checkerVideoLiveText, @NonNull TextView infoTipText,
      @NonNull TextView startLiveText, @NonNull View viewGuide) {
    this.rootView = rootView;
    this.beautyButton = beautyButton;
    this.commodityButton = commodityButton;
    this.moreButton = moreButton;
    this.motionButton = motionButton;
    this.musicButton = musicButton;
    this.liveTypeGroup = liveTypeGroup;
    this.verticalGuideline = verticalGuideline;
    this.checkerBroadcastText = checkerBroadcastText;
    this.checkerScreenLiveText = checkerScreenLiveText;
    this.checkerVideoLiveText = checkerVideoLiveText;
    this.infoTipText = infoTipText;
    this.startLiveText = startLiveText;
    this.viewGuide = viewGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveViewBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; with attachToParent true the root is then added to parent, which must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_live_view_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveViewBottomBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Each button id maps to a reordered field name: btnBeauty fills beautyButton, and
      // btnCommodity, btnMore, btnMotion and btnMusic follow the same pattern.
      id = R.id.btnBeauty;
      TextView beautyButton = rootView.findViewById(id);
      if (beautyButton == null) {
        break missingId;
      }

      id = R.id.btnCommodity;
      TextView commodityButton = rootView.findViewById(id);
      if (commodityButton == null) {
        break missingId;
      }

      id = R.id.btnMore;
      TextView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.btnMotion;
      TextView motionButton = rootView.findViewById(id);
      if (motionButton == null) {
        break missingId;
      }

      id = R.id.btnMusic;
      TextView musicButton = rootView.findViewById(id);
      if (musicButton == null) {
        break missingId;
      }

      // groupLiveTypeChecker fills liveTypeGroup and guidelineV fills verticalGuideline. Because
      // findViewById is typed, a view of another class at either id fails with ClassCastException
      // rather than reaching the null check.
      id = R.id.groupLiveTypeChecker;
      Group liveTypeGroup = rootView.findViewById(id);
      if (liveTypeGroup == null) {
        break missingId;
      }

      id = R.id.guidelineV;
      Guideline verticalGuideline = rootView.findViewById(id);
      if (verticalGuideline == null) {
        break missingId;
      }

      // The tv ids map to fields with the prefix turned into a Text suffix, from
      // tvCheckerBroadcast filling checkerBroadcastText through to tvStartLive filling
      // startLiveText.
      id = R.id.tvCheckerBroadcast;
      TextView checkerBroadcastText = rootView.findViewById(id);
      if (checkerBroadcastText == null) {
        break missingId;
      }

      id = R.id.tvCheckerScreenLive;
      TextView checkerScreenLiveText = rootView.findViewById(id);
      if (checkerScreenLiveText == null) {
        break missingId;
      }

      id = R.id.tvCheckerVideoLive;
      TextView checkerVideoLiveText = rootView.findViewById(id);
      if (checkerVideoLiveText == null) {
        break missingId;
      }

      id = R.id.tvInfoTip;
      TextView infoTipText = rootView.findViewById(id);
      if (infoTipText == null) {
        break missingId;
      }

      id = R.id.tvStartLive;
      TextView startLiveText = rootView.findViewById(id);
      if (startLiveText == null) {
        break missingId;
      }

      id = R.id.viewGuide;
      View viewGuide = rootView.findViewById(id);
      if (viewGuide == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root. Arguments match constructor parameters by position
      // and ten of them are TextViews, so swapping two would compile yet bind the wrong views.
      return new FragmentLiveViewBottomBinding((ConstraintLayout) rootView, beautyButton,
          commodityButton, moreButton, motionButton, musicButton, liveTypeGroup, verticalGuideline,
          checkerBroadcastText, checkerScreenLiveText, checkerVideoLiveText, infoTipText,
          startLiveText, viewGuide);
    }
    // Reached only by a break. For example, if every view up to tvInfoTip exists but tvStartLive
    // does not, id is R.id.tvStartLive and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
