/*
 * Binds the dialog_share_dy layout, rooted in a FrameLayout, to seven child views: an image, text
 * labels and several containers. inflate creates the layout detached, attaches it only when asked,
 * and passes the root to bind. bind looks up each child in a fixed order and throws with the
 * resource name of the first missing one, so a returned binding always holds every reference.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.telmetia.jcx.R;

public final class DialogShareDyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as a LinearLayout rather than a button, so any click handling is attached to this
   * container.
   */
  @NonNull
  public final LinearLayout btnDy;

  /**
   * A ShapeableImageView from the Material Components library; the view in the layout must be of
   * this type, or assigning the lookup result throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView imgVideo;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvGold;

  @NonNull
  public final TextView tvProgress;

  /**
   * Typed as FrameLayout, so unlike tvProgress it has no text methods.
   */
  @NonNull
  public final FrameLayout tvProgressBg;

  @NonNull
  public final FrameLayout videoBg;

  private DialogShareDyBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnDy,
      @NonNull ShapeableImageView imgVideo, @NonNull TextView tvContent, @NonNull TextView tvGold,
      @NonNull TextView tvProgress, @NonNull FrameLayout tvProgressBg,
      @NonNull FrameLayout videoBg) {
    this.rootView = rootView;
    this.btnDy = btnDy;
    this.imgVideo = imgVideo;
    this.tvContent = tvContent;
    this.tvGold = tvGold;
    this.tvProgress = tvProgress;
    this.tvProgressBg = tvProgressBg;
    this.videoBg = videoBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareDyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must not be null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_share_dy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareDyBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so that a break can report which view was absent.
    int id;
    missingId: {
      id = R.id.btnDy;
      LinearLayout btnDy = rootView.findViewById(id);
      if (btnDy == null) {
        break missingId;
      }

      id = R.id.imgVideo;
      ShapeableImageView imgVideo = rootView.findViewById(id);
      if (imgVideo == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvGold;
      TextView tvGold = rootView.findViewById(id);
      if (tvGold == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvProgressBg;
      FrameLayout tvProgressBg = rootView.findViewById(id);
      if (tvProgressBg == null) {
        break missingId;
      }

      id = R.id.videoBg;
      FrameLayout videoBg = rootView.findViewById(id);
      if (videoBg == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; otherwise the cast throws ClassCastException.
      return new DialogShareDyBinding((FrameLayout) rootView, btnDy, imgVideo, tvContent, tvGold,
          tvProgress, tvProgressBg, videoBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
