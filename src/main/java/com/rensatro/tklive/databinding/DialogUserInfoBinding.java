/*
 * Keeps direct references to the views of the dialog_user_info layout: avatar, name, id, level and
 * info texts, three count texts, the follow text and its progress bar. inflate builds the layout
 * and passes the root to bind, which looks up ten views by id in a fixed order and hands them to
 * the private constructor. bind throws a NullPointerException naming the first id it cannot find,
 * so a returned binding always has every view.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.telmetia.jcx.R;

/**
 * Binding for dialog_user_info. Card of a viewer: avatar, name, id, level, counts and the follow
 * button.
 */
public final class DialogUserInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvLev;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvFansNum;

  @NonNull
  public final TextView tvFocusNum;

  @NonNull
  public final TextView tvLikeNum;

  @NonNull
  public final TextView tvFollow;

  /**
   * Typed as ProgressBar, so the view with id pbFollow must be one, or the lookup in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ProgressBar pbFollow;

  /**
   * Only bind calls this, once every lookup has returned a non-null view.
   */
  private DialogUserInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAvatar,
      @NonNull TextView tvName,
      @NonNull TextView tvId,
      @NonNull TextView tvLev,
      @NonNull TextView tvInfo,
      @NonNull TextView tvFansNum,
      @NonNull TextView tvFocusNum,
      @NonNull TextView tvLikeNum,
      @NonNull TextView tvFollow,
      @NonNull ProgressBar pbFollow) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
    this.tvId = tvId;
    this.tvLev = tvLev;
    this.tvInfo = tvInfo;
    this.tvFansNum = tvFansNum;
    this.tvFocusNum = tvFocusNum;
    this.tvLikeNum = tvLikeNum;
    this.tvFollow = tvFollow;
    this.pbFollow = pbFollow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; a given parent only provides layout parameters.
    View root = inflater.inflate(R.layout.dialog_user_info, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserInfoBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, a break leaves it at the missing view; if
    // tvFansNum is absent, id is R.id.tvFansNum and the four later lookups never run.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvId;
      TextView tvId = rootView.findViewById(id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tvLev;
      TextView tvLev = rootView.findViewById(id);
      if (tvLev == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvFansNum;
      TextView tvFansNum = rootView.findViewById(id);
      if (tvFansNum == null) {
        break missingId;
      }

      id = R.id.tvFocusNum;
      TextView tvFocusNum = rootView.findViewById(id);
      if (tvFocusNum == null) {
        break missingId;
      }

      id = R.id.tvLikeNum;
      TextView tvLikeNum = rootView.findViewById(id);
      if (tvLikeNum == null) {
        break missingId;
      }

      id = R.id.tvFollow;
      TextView tvFollow = rootView.findViewById(id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.pbFollow;
      ProgressBar pbFollow = rootView.findViewById(id);
      if (pbFollow == null) {
        break missingId;
      }

      // Reached only when all ten views exist; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new DialogUserInfoBinding((LinearLayout) rootView,
          ivAvatar,
          tvName,
          tvId,
          tvLev,
          tvInfo,
          tvFansNum,
          tvFocusNum,
          tvLikeNum,
          tvFollow,
          pbFollow);
    }
    // getResourceName gives the id's resource name so the message points at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
