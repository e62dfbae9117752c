/*
 * Binds the views of the activity_material_detail layout to typed fields. It covers a video player
 * with its thumbnail and play button, text views for title, time, content and counts, an avatar,
 * and an image viewer. inflate creates the layout and passes the root to bind. bind looks up all
 * sixteen required IDs in order and builds the instance only when every one is found; otherwise it
 * throws for the first absent ID. Several field names differ from the IDs they are read from, so
 * the lookups in bind, not the field names, show which layout element backs each field.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rensatro.tklive.imagewatcher.ImageWatcher;
import com.google.android.material.imageview.ShapeableImageView;
import com.telmetia.jcx.R;

public final class ActivityMaterialDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bgBottom;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final TextView likeCountText;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView shareCountText;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final VideoView player;

  @NonNull
  public final FrameLayout playerBg;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageWatcher imageWatcher;

  @NonNull
  public final TextView viewCountText;

  /**
   * Parameters follow the lookup order in bind, not the field declaration order. Because nine of
   * them share the type TextView, swapping two arguments at the call site would still compile but
   * bind the wrong view.
   */
  private ActivityMaterialDetailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bgBottom, @NonNull ImageView btnBack, @NonNull ImageView btnDelete,
      @NonNull ImageView imgThumb, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView playButton, @NonNull VideoView player, @NonNull FrameLayout playerBg,
      @NonNull TextView contentText, @NonNull TextView likeCountText,
      @NonNull TextView viewCountText, @NonNull TextView progressText, @NonNull TextView timeText,
      @NonNull TextView titleText, @NonNull TextView shareCountText,
      @NonNull ImageWatcher imageWatcher) {
    // Assignments are by name, so their order here differs from both the parameter list and the
    // field list without effect.
    this.rootView = rootView;
    this.bgBottom = bgBottom;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.contentText = contentText;
    this.imgThumb = imgThumb;
    this.likeCountText = likeCountText;
    this.ivAvatar = ivAvatar;
    this.progressText = progressText;
    this.shareCountText = shareCountText;
    this.playButton = playButton;
    this.player = player;
    this.playerBg = playerBg;
    this.timeText = timeText;
    this.titleText = titleText;
    this.imageWatcher = imageWatcher;
    this.viewCountText = viewCountText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaterialDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaterialDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; the attach flag stays false so the returned view is
    // the layout root, which addView attaches when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_material_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaterialDetailBinding bind(@NonNull View rootView) {
    int id;
    // Same labeled-block pattern: id is set before each search, so with sixteen lookups only the
    // earliest missing one is reported. For example, if both tvTime and tvTitle were absent, the
    // message would name tvTime, because it is searched first.
    missingId: {
      id = R.id.bgBottom;
      LinearLayout bgBottom = rootView.findViewById(id);
      if (bgBottom == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      // Field and ID names diverge here and in later lookups: btnDelete is read from R.id.btnDel
      // and playButton from R.id.playBtn, so a layout change must keep these IDs, not the field
      // names.
      id = R.id.btnDel;
      ImageView btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.imgThumb;
      ImageView imgThumb = rootView.findViewById(id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.playBtn;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.player;
      VideoView player = rootView.findViewById(id);
      if (player == null) {
        break missingId;
      }

      id = R.id.playerBg;
      FrameLayout playerBg = rootView.findViewById(id);
      if (playerBg == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tvDianzan;
      TextView likeCountText = rootView.findViewById(id);
      if (likeCountText == null) {
        break missingId;
      }

      id = R.id.tvLiulan;
      TextView viewCountText = rootView.findViewById(id);
      if (viewCountText == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView progressText = rootView.findViewById(id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvZhuanfa;
      TextView shareCountText = rootView.findViewById(id);
      if (shareCountText == null) {
        break missingId;
      }

      id = R.id.watcher;
      ImageWatcher imageWatcher = rootView.findViewById(id);
      if (imageWatcher == null) {
        break missingId;
      }

      // Seventeen arguments line up with the constructor order, for example contentText tenth and
      // imageWatcher last. The root cast requires a FrameLayout root, or ClassCastException is
      // thrown.
      return new ActivityMaterialDetailBinding((FrameLayout) rootView, bgBottom, btnBack,
          btnDelete, imgThumb, ivAvatar, playButton, player, playerBg, contentText,
          likeCountText, viewCountText, progressText, timeText, titleText, shareCountText,
          imageWatcher);
    }
    // getResourceName yields the full resource name, ending for instance in id/watcher, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
