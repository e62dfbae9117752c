/*
 * Holds the twelve views of activity_live_end that callers use, each found once by id under the
 * inflated root. inflate produces the root and hands it to bind. bind checks each id in a fixed
 * order, jumps out of the labelled block at the first one that is absent, and turns that id into
 * the exception message. Once the constructor runs, every field is non-null and stays fixed for
 * the binding's life.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.telmetia.jcx.R;

/**
 * Binding for activity_live_end. tvNewGifts and tvNewOrder sit in their own rows, which the screen
 * hides when the room has no statistics.
 */
public final class ActivityLiveEndBinding implements ViewBinding {
  /**
   * Returned by getRoot; the other fields are views found under it by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvLiveDuration;

  @NonNull
  public final TextView tvPlayNum;

  @NonNull
  public final TextView tvNewConcerns;

  @NonNull
  public final TextView tvNewGifts;

  @NonNull
  public final TextView tvNewOrder;

  @NonNull
  public final LinearLayout layoutStatistics;

  @NonNull
  public final TextView btnStatistics;

  @NonNull
  public final TextView tvReplayTip;

  @NonNull
  public final TextView replayHiddenHint;

  @NonNull
  public final TextView btnReplay;

  private ActivityLiveEndBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull ImageView ivAvatar,
      @NonNull TextView tvLiveDuration,
      @NonNull TextView tvPlayNum,
      @NonNull TextView tvNewConcerns,
      @NonNull TextView tvNewGifts,
      @NonNull TextView tvNewOrder,
      @NonNull LinearLayout layoutStatistics,
      @NonNull TextView btnStatistics,
      @NonNull TextView tvReplayTip,
      @NonNull TextView replayHiddenHint,
      @NonNull TextView btnReplay) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ivAvatar = ivAvatar;
    this.tvLiveDuration = tvLiveDuration;
    this.tvPlayNum = tvPlayNum;
    this.tvNewConcerns = tvNewConcerns;
    this.tvNewGifts = tvNewGifts;
    this.tvNewOrder = tvNewOrder;
    this.layoutStatistics = layoutStatistics;
    this.btnStatistics = btnStatistics;
    this.tvReplayTip = tvReplayTip;
    this.replayHiddenHint = replayHiddenHint;
    this.btnReplay = btnReplay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveEndBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the layout's root attributes get no parent to size against, and the root is
    // not added anywhere until the caller does so.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root, which bind needs. The
    // parent, when given, still provides matching layout params, and the later addView needs that
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_live_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveEndBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so a break leaves the id that failed. The order of
    // the checks decides which view is reported when several are missing, with btnBack first.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvLiveDuration;
      TextView tvLiveDuration = rootView.findViewById(id);
      if (tvLiveDuration == null) {
        break missingId;
      }

      id = R.id.tvPlayNum;
      TextView tvPlayNum = rootView.findViewById(id);
      if (tvPlayNum == null) {
        break missingId;
      }

      id = R.id.tvNewConcerns;
      TextView tvNewConcerns = rootView.findViewById(id);
      if (tvNewConcerns == null) {
        break missingId;
      }

      id = R.id.tvNewGifts;
      TextView tvNewGifts = rootView.findViewById(id);
      if (tvNewGifts == null) {
        break missingId;
      }

      id = R.id.tvNewOrder;
      TextView tvNewOrder = rootView.findViewById(id);
      if (tvNewOrder == null) {
        break missingId;
      }

      id = R.id.layoutStatistics;
      LinearLayout layoutStatistics = rootView.findViewById(id);
      if (layoutStatistics == null) {
        break missingId;
      }

      id = R.id.btnStatistics;
      TextView btnStatistics = rootView.findViewById(id);
      if (btnStatistics == null) {
        break missingId;
      }

      id = R.id.tvReplayTip;
      TextView tvReplayTip = rootView.findViewById(id);
      if (tvReplayTip == null) {
        break missingId;
      }

      id = R.id.replayHiddenHint;
      TextView replayHiddenHint = rootView.findViewById(id);
      if (replayHiddenHint == null) {
        break missingId;
      }

      id = R.id.btnReplay;
      TextView btnReplay = rootView.findViewById(id);
      if (btnReplay == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The root must be a LinearLayout, or the
      // cast throws ClassCastException.
      return new ActivityLiveEndBinding((LinearLayout) rootView,
          btnBack,
          ivAvatar,
          tvLiveDuration,
          tvPlayNum,
          tvNewConcerns,
          tvNewGifts,
          tvNewOrder,
          layoutStatistics,
          btnStatistics,
          tvReplayTip,
          replayHiddenHint,
          btnReplay);
    }
    // getResourceName gives the id's package:type/name form, so the message reads like
    // id/btnReplay after the package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
