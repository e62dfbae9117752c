/*
 * Holds the full-screen player view of activity_video_fullplay, found once by id under the
 * inflated root. inflate builds the root and hands it to bind, which throws if the player view is
 * absent.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.rensatro.tklive.view.FullPlayVedioView;
import com.telmetia.jcx.R;

/**
 * Binding for activity_video_fullplay: the full-screen player fills the window.
 */
public final class ActivityVideoFullplayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FullPlayVedioView videoView;

  private ActivityVideoFullplayBinding(@NonNull FrameLayout rootView,
      @NonNull FullPlayVedioView videoView) {
    this.rootView = rootView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoFullplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoFullplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. A given parent supplies its layout
    // params, and attaching requires that parent to be non-null.
    View root = inflater.inflate(R.layout.activity_video_fullplay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoFullplayBinding bind(@NonNull View rootView) {
    // With one required view the check sits inline, with no labelled block.
    int id = R.id.videoView;
    FullPlayVedioView videoView = rootView.findViewById(id);
    if (videoView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout, or the cast throws ClassCastException.
    return new ActivityVideoFullplayBinding((FrameLayout) rootView, videoView);
  }
}
