/*
 * Keeps direct references to the views of the dialog_share_setting layout so callers reach the
 * share title and description inputs, the description counter, the preview card and the confirm
 * button without their own lookups. Either inflate overload builds the layout and hands its root
 * to bind. bind finds every required view by id in a fixed order and passes them all to the
 * private constructor. If any id is absent, bind throws a NullPointerException naming it, so an
 * instance exists only when every view was found.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.telmetia.jcx.R;

/**
 * Binding for dialog_share_setting. Title and description inputs for a share with a live preview;
 * titleBar is the bottom-dialog title bar.
 */
public final class DialogShareSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the object returned by ViewBotDialogTitleBinding.bind for the titleBar view, not the
   * view itself.
   */
  @NonNull
  public final ViewBotDialogTitleBinding titleBar;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final EditText etDesc;

  @NonNull
  public final TextView tvDescCount;

  @NonNull
  public final LinearLayout layoutPreview;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvPreviewTitle;

  @NonNull
  public final TextView tvPreviewDesc;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView btnConfirm;

  /**
   * Only bind calls this, after every lookup has returned non-null, so each field is set once here
   * and is never null.
   */
  private DialogShareSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ViewBotDialogTitleBinding titleBar,
      @NonNull EditText etTitle,
      @NonNull EditText etDesc,
      @NonNull TextView tvDescCount,
      @NonNull LinearLayout layoutPreview,
      @NonNull ImageView ivCover,
      @NonNull TextView tvPreviewTitle,
      @NonNull TextView tvPreviewDesc,
      @NonNull ImageView ivAvatar,
      @NonNull TextView btnConfirm) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.etTitle = etTitle;
    this.etDesc = etDesc;
    this.tvDescCount = tvDescCount;
    this.layoutPreview = layoutPreview;
    this.ivCover = ivCover;
    this.tvPreviewTitle = tvPreviewTitle;
    this.tvPreviewDesc = tvPreviewDesc;
    this.ivAvatar = ivAvatar;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a given parent only supplies layout parameters,
    // and attaching happens below through addView.
    View root = inflater.inflate(R.layout.dialog_share_setting, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id at the missing view; if etDesc is
    // absent, the block exits there with id equal to R.id.etDesc, and the views after it are never
    // searched.
    missingId: {
      id = R.id.titleBar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Any exception from this nested bind stops the method before etTitle is looked up.
      ViewBotDialogTitleBinding binding_titleBar = ViewBotDialogTitleBinding.bind(titleBar);

      id = R.id.etTitle;
      EditText etTitle = rootView.findViewById(id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.etDesc;
      EditText etDesc = rootView.findViewById(id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.tvDescCount;
      TextView tvDescCount = rootView.findViewById(id);
      if (tvDescCount == null) {
        break missingId;
      }

      id = R.id.layoutPreview;
      LinearLayout layoutPreview = rootView.findViewById(id);
      if (layoutPreview == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvPreviewTitle;
      TextView tvPreviewTitle = rootView.findViewById(id);
      if (tvPreviewTitle == null) {
        break missingId;
      }

      id = R.id.tvPreviewDesc;
      TextView tvPreviewDesc = rootView.findViewById(id);
      if (tvPreviewDesc == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when
      // every view was found.
      return new DialogShareSettingBinding((LinearLayout) rootView,
          binding_titleBar,
          etTitle,
          etDesc,
          tvDescCount,
          layoutPreview,
          ivCover,
          tvPreviewTitle,
          tvPreviewDesc,
          ivAvatar,
          btnConfirm);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
