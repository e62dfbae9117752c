/*
 * Keeps direct references to the views of the dialog_share_sucai layout: a picture card with
 * avatar, nickname, title, cover, name, spec, price block and QR code, a video block with its own
 * cover, and two share buttons. inflate builds the layout and passes its root to bind, which looks
 * up all fifteen views by id in declaration order and hands them to the private constructor. Both
 * the picture and the video containers are required, so the layout must hold both even if only one
 * is shown at a time. A missing id ends bind with a NullPointerException naming that id.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.telmetia.jcx.R;

/**
 * Binding for dialog_share_sucai. The material card rendered for sharing: layoutImage for picture
 * materials, layoutVideo for videos.
 */
public final class DialogShareSucaiBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutImage;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvShareTitle;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSpec;

  @NonNull
  public final LinearLayout layoutPrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final ImageView ivQrCode;

  /**
   * Required by bind just like layoutImage; its lookup assigns to FrameLayout, so a view with this
   * id of another class fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout layoutVideo;

  @NonNull
  public final ImageView ivVideoCover;

  @NonNull
  public final TextView btnShareChat;

  @NonNull
  public final TextView btnShareMoments;

  /**
   * Called only from bind, once all fifteen lookups have returned non-null views.
   */
  private DialogShareSucaiBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutImage,
      @NonNull ImageView ivAvatar,
      @NonNull TextView tvNickname,
      @NonNull TextView tvShareTitle,
      @NonNull ImageView ivCover,
      @NonNull TextView tvName,
      @NonNull TextView tvSpec,
      @NonNull LinearLayout layoutPrice,
      @NonNull TextView tvPrice,
      @NonNull TextView tvOriginalPrice,
      @NonNull ImageView ivQrCode,
      @NonNull FrameLayout layoutVideo,
      @NonNull ImageView ivVideoCover,
      @NonNull TextView btnShareChat,
      @NonNull TextView btnShareMoments) {
    this.rootView = rootView;
    this.layoutImage = layoutImage;
    this.ivAvatar = ivAvatar;
    this.tvNickname = tvNickname;
    this.tvShareTitle = tvShareTitle;
    this.ivCover = ivCover;
    this.tvName = tvName;
    this.tvSpec = tvSpec;
    this.layoutPrice = layoutPrice;
    this.tvPrice = tvPrice;
    this.tvOriginalPrice = tvOriginalPrice;
    this.ivQrCode = ivQrCode;
    this.layoutVideo = layoutVideo;
    this.ivVideoCover = ivVideoCover;
    this.btnShareChat = btnShareChat;
    this.btnShareMoments = btnShareMoments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareSucaiBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no container layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareSucaiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the parent only lends layout parameters here, and
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_share_sucai, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareSucaiBinding bind(@NonNull View rootView) {
    int id;
    // The block is exited early by break; id is assigned before each lookup, so it always holds
    // the id that failed, for example R.id.ivQrCode when only the QR code view is absent, in which
    // case the four lookups after it never run.
    missingId: {
      id = R.id.layoutImage;
      LinearLayout layoutImage = rootView.findViewById(id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvShareTitle;
      TextView tvShareTitle = rootView.findViewById(id);
      if (tvShareTitle == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSpec;
      TextView tvSpec = rootView.findViewById(id);
      if (tvSpec == null) {
        break missingId;
      }

      id = R.id.layoutPrice;
      LinearLayout layoutPrice = rootView.findViewById(id);
      if (layoutPrice == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = rootView.findViewById(id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = rootView.findViewById(id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.layoutVideo;
      // The generic findViewById result is assigned to FrameLayout, so a view with this id of
      // another class fails here with ClassCastException.
      FrameLayout layoutVideo = rootView.findViewById(id);
      if (layoutVideo == null) {
        break missingId;
      }

      id = R.id.ivVideoCover;
      ImageView ivVideoCover = rootView.findViewById(id);
      if (ivVideoCover == null) {
        break missingId;
      }

      id = R.id.btnShareChat;
      TextView btnShareChat = rootView.findViewById(id);
      if (btnShareChat == null) {
        break missingId;
      }

      id = R.id.btnShareMoments;
      TextView btnShareMoments = rootView.findViewById(id);
      if (btnShareMoments == null) {
        break missingId;
      }

      // Reached only when all fifteen views exist; the cast requires the root itself to be a
      // LinearLayout.
      return new DialogShareSucaiBinding((LinearLayout) rootView,
          layoutImage,
          ivAvatar,
          tvNickname,
          tvShareTitle,
          ivCover,
          tvName,
          tvSpec,
          layoutPrice,
          tvPrice,
          tvOriginalPrice,
          ivQrCode,
          layoutVideo,
          ivVideoCover,
          btnShareChat,
          btnShareMoments);
    }
    // The numeric id is turned into its resource name so the exception message tells which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
