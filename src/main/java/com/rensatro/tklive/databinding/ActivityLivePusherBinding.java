/*
 * Holds the two views of activity_live_pusher that callers use, found by id under the inflated
 * root. bind looks up both first and only then checks them. It throws a single
 * NullPointerException whose message names the layout rather than the missing id. The root is cast
 * to ConstraintLayout.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Binding for activity_live_pusher: the video view (camera preview or relayed stream) and the
 * cover shown when the push was stopped from outside. The root (clContainer) is where the live
 * plugins add their views.
 */
public final class ActivityLivePusherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TXCloudVideoView txVideoView;

  @NonNull
  public final TextView pushStopView;

  private ActivityLivePusherBinding(@NonNull ConstraintLayout rootView,
      @NonNull TXCloudVideoView txVideoView, @NonNull TextView pushStopView) {
    this.rootView = rootView;
    this.txVideoView = txVideoView;
    this.pushStopView = pushStopView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLivePusherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivePusherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned root is the layout's own, with any given parent used
    // only for layout params. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_live_pusher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivePusherBinding bind(@NonNull View rootView) {
    TXCloudVideoView txVideoView = rootView.findViewById(R.id.txVideoView);
    TextView pushStopView = rootView.findViewById(R.id.pushStopView);
    // A single check covers both views, so a failure does not say which one was absent.
    if (txVideoView == null || pushStopView == null) {
      throw new NullPointerException("Missing required view in activity_live_pusher");
    }
    // Runs only when both views were found. The cast throws ClassCastException if the root is not
    // a ConstraintLayout.
    return new ActivityLivePusherBinding((ConstraintLayout) rootView, txVideoView, pushStopView);
  }
}
