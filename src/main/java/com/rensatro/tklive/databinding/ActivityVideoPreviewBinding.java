/*
 * Holds the SuperPlayerView of activity_video_preview, found once by id under the inflated root.
 * inflate passes the new root to bind, which throws when the player view is missing.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.telmetia.jcx.R;

/**
 * Binding for activity_video_preview: the SuperPlayer view fills the window.
 */
public final class ActivityVideoPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SuperPlayerView superPlayerView;

  private ActivityVideoPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull SuperPlayerView superPlayerView) {
    this.rootView = rootView;
    this.superPlayerView = superPlayerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root since attachToRoot is false. Any parent only sets layout
    // params, and a non-null parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPreviewBinding bind(@NonNull View rootView) {
    // With a single view the null check stays inline, and the message names that view's id.
    int id = R.id.superPlayerView;
    SuperPlayerView superPlayerView = rootView.findViewById(id);
    if (superPlayerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException unless the root is a FrameLayout.
    return new ActivityVideoPreviewBinding((FrameLayout) rootView, superPlayerView);
  }
}
