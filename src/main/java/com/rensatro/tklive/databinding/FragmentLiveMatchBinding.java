/*
 * Gives typed access to the views of the fragment_live_match layout through final fields. inflate
 * builds the layout from the resource and passes its root to bind. bind looks up 26 ids in a fixed
 * order, from btnRuler to viewHeader, and stops at the first id findViewById does not return. That
 * id's resource name goes into a NullPointerException. When every view is found, they all go
 * positionally into the private constructor, with the root cast to LinearLayout.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.material.appbar.AppBarLayout;
import com.telmetia.jcx.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Many fields come in parallel sets with the suffixes First, Second, Third and Self; each is
 * filled from the id of the same name, so the sets stay aligned only while the layout keeps those
 * ids.
 */
public final class FragmentLiveMatchBinding implements ViewBinding {
  /**
   * bind fills this by casting the view it was given; a layout whose root is not a LinearLayout
   * fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * Bound as a TextView despite the button-style name; the cast in bind requires a TextView or a
   * subclass under this id.
   */
  @NonNull
  public final TextView btnRuler;

  @NonNull
  public final TextView btnShare;

  /**
   * The avatar fields are CircleImageView from the de.hdodenhof library; a plain ImageView under
   * one of these ids makes the cast in bind throw ClassCastException.
   */
  @NonNull
  public final CircleImageView ivAvatarFirst;

  @NonNull
  public final CircleImageView ivAvatarSecond;

  @NonNull
  public final CircleImageView ivAvatarSelf;

  @NonNull
  public final CircleImageView ivAvatarThird;

  /**
   * The live-tag fields are plain ImageView, so any ImageView subclass under these ids passes the
   * cast.
   */
  @NonNull
  public final ImageView ivLiveTagFirst;

  @NonNull
  public final ImageView ivLiveTagSecond;

  @NonNull
  public final ImageView ivLiveTagThird;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * tvEndTip and tvFinishInfo are separate TextViews found by their own ids.
   */
  @NonNull
  public final TextView tvEndTip;

  @NonNull
  public final TextView tvFinishInfo;

  @NonNull
  public final TextView tvNameFirst;

  @NonNull
  public final TextView tvNameSecond;

  @NonNull
  public final TextView tvNameSelf;

  @NonNull
  public final TextView tvNameThird;

  /**
   * There are Num fields for First, Second and Third only; the Self set uses tvRankSelf,
   * tvUnitSelf and tvValueSelf instead.
   */
  @NonNull
  public final TextView tvNumFirst;

  @NonNull
  public final TextView tvNumSecond;

  @NonNull
  public final TextView tvNumThird;

  @NonNull
  public final TextView tvRankSelf;

  @NonNull
  public final TextView tvUnitSelf;

  @NonNull
  public final TextView tvValueSelf;

  /**
   * The CoordinatorLayout found under viewContainer, which bind looks up inside the root, not the
   * root itself.
   */
  @NonNull
  public final CoordinatorLayout viewContainer;

  /**
   * The CountdownView comes from the cn.iwgang.countdownview library; bind casts it, so another
   * view class under viewCountdown throws ClassCastException.
   */
  @NonNull
  public final CountdownView viewCountdown;

  /**
   * The AppBarLayout found under the viewHeader id, which bind requires to be present and of this
   * class.
   */
  @NonNull
  public final AppBarLayout viewHeader;

  /**
   * The constructor takes 27 arguments by position, and most are TextView, so swapping two of them
   * here or in the call at the end of bind would compile but bind the wrong views. tvTitle is one
   * of these parameters.
   */
  private FragmentLiveMatchBinding(@NonNull LinearLayout root, @NonNull TextView btnRuler,
      @NonNull TextView btnShare, @NonNull CircleImageView ivAvatarFirst,
      @NonNull CircleImageView ivAvatarSecond, @NonNull CircleImageView ivAvatarSelf,
      @NonNull CircleImageView ivAvatarThird, @NonNull ImageView ivLiveTagFirst,
      @NonNull ImageView ivLiveTagSecond, @NonNull ImageView ivLiveTagThird,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvEndTip,
      @NonNull TextView tvFinishInfo, @NonNull TextView tvNameFirst, @NonNull TextView tvNameSecond,
      @NonNull TextView tvNameSelf, @NonNull TextView tvNameThird, @NonNull TextView tvNumFirst,
      @NonNull TextView tvNumSecond, @NonNull TextView tvNumThird, @NonNull TextView tvRankSelf,
      @NonNull TextView tvTitle, @NonNull TextView tvUnitSelf, @NonNull TextView tvValueSelf,
      @NonNull CoordinatorLayout viewContainer, @NonNull CountdownView viewCountdown,
      @NonNull AppBarLayout viewHeader) {
    // Each assignment copies the view reference as given; the fields are final, so the binding
    // keeps these exact views for its whole life.
    this.root = root;
    this.btnRuler = btnRuler;
    this.btnShare = btnShare;
    this.ivAvatarFirst = ivAvatarFirst;
    this.ivAvatarSecond = ivAvatarSecond;
    this.ivAvatarSelf = ivAvatarSelf;
    this.ivAvatarThird = ivAvatarThird;
    this.ivLiveTagFirst = ivLiveTagFirst;
    this.ivLiveTagSecond = ivLiveTagSecond;
    this.ivLiveTagThird = ivLiveTagThird;
    this.recyclerView = recyclerView;
    this.tvEndTip = tvEndTip;
    this.tvFinishInfo = tvFinishInfo;
    this.tvNameFirst = tvNameFirst;
    this.tvNameSecond = tvNameSecond;
    this.tvNameSelf = tvNameSelf;
    this.tvNameThird = tvNameThird;
    this.tvNumFirst = tvNumFirst;
    this.tvNumSecond = tvNumSecond;
    this.tvNumThird = tvNumThird;
    this.tvRankSelf = tvRankSelf;
    this.tvUnitSelf = tvUnitSelf;
    this.tvValueSelf = tvValueSelf;
    this.viewContainer = viewContainer;
    this.viewCountdown = viewCountdown;
    this.viewHeader = viewHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLiveMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters for the root during inflation without receiving it; it
    // is attached below only when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_live_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveMatchBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after any break it names the view that was missing.
    int id;
    // Any failed lookup breaks out of this labelled block, which skips the constructor call and
    // goes straight to the exception.
    missingId: {
      // findViewById searches rootView and all of its descendants, so views nested inside
      // viewHeader or viewContainer are found from the root as well.
      id = R.id.btnRuler;
      TextView btnRuler = (TextView) rootView.findViewById(id);
      if (btnRuler == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = (TextView) rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      // The avatar ids are checked in the order First, Second, Self, Third; if several are
      // missing, the earliest in this order is reported.
      id = R.id.ivAvatarFirst;
      CircleImageView ivAvatarFirst = (CircleImageView) rootView.findViewById(id);
      if (ivAvatarFirst == null) {
        break missingId;
      }

      id = R.id.ivAvatarSecond;
      CircleImageView ivAvatarSecond = (CircleImageView) rootView.findViewById(id);
      if (ivAvatarSecond == null) {
        break missingId;
      }

      id = R.id.ivAvatarSelf;
      CircleImageView ivAvatarSelf = (CircleImageView) rootView.findViewById(id);
      if (ivAvatarSelf == null) {
        break missingId;
      }

      id = R.id.ivAvatarThird;
      CircleImageView ivAvatarThird = (CircleImageView) rootView.findViewById(id);
      if (ivAvatarThird == null) {
        break missingId;
      }

      // The live-tag ids are cast to ImageView and checked First, Second, Third.
      id = R.id.ivLiveTagFirst;
      ImageView ivLiveTagFirst = (ImageView) rootView.findViewById(id);
      if (ivLiveTagFirst == null) {
        break missingId;
      }

      id = R.id.ivLiveTagSecond;
      ImageView ivLiveTagSecond = (ImageView) rootView.findViewById(id);
      if (ivLiveTagSecond == null) {
        break missingId;
      }

      id = R.id.ivLiveTagThird;
      ImageView ivLiveTagThird = (ImageView) rootView.findViewById(id);
      if (ivLiveTagThird == null) {
        break missingId;
      }

      // If recyclerView is missing, none of the views after it in this sequence are looked up.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvEndTip;
      TextView tvEndTip = (TextView) rootView.findViewById(id);
      if (tvEndTip == null) {
        break missingId;
      }

      id = R.id.tvFinishInfo;
      TextView tvFinishInfo = (TextView) rootView.findViewById(id);
      if (tvFinishInfo == null) {
        break missingId;
      }

      // The name ids follow the same First, Second, Self, Third order as the avatars.
      id = R.id.tvNameFirst;
      TextView tvNameFirst = (TextView) rootView.findViewById(id);
      if (tvNameFirst == null) {
        break missingId;
      }

      id = R.id.tvNameSecond;
      TextView tvNameSecond = (TextView) rootView.findViewById(id);
      if (tvNameSecond == null) {
        break missingId;
      }

      id = R.id.tvNameSelf;
      TextView tvNameSelf = (TextView) rootView.findViewById(id);
      if (tvNameSelf == null) {
        break missingId;
      }

      id = R.id.tvNameThird;
      TextView tvNameThird = (TextView) rootView.findViewById(id);
      if (tvNameThird == null) {
        break missingId;
      }

      // The Num ids are looked up only for First, Second and Third.
      id = R.id.tvNumFirst;
      TextView tvNumFirst = (TextView) rootView.findViewById(id);
      if (tvNumFirst == null) {
        break missingId;
      }

      id = R.id.tvNumSecond;
      TextView tvNumSecond = (TextView) rootView.findViewById(id);
      if (tvNumSecond == null) {
        break missingId;
      }

      id = R.id.tvNumThird;
      TextView tvNumThird = (TextView) rootView.findViewById(id);
      if (tvNumThird == null) {
        break missingId;
      }

      id = R.id.tvRankSelf;
      TextView tvRankSelf = (TextView) rootView.findViewById(id);
      if (tvRankSelf == null) {
        break missingId;
      }

      // tvTitle must be found for bind to succeed and is passed to the constructor.
      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUnitSelf;
      TextView tvUnitSelf = (TextView) rootView.findViewById(id);
      if (tvUnitSelf == null) {
        break missingId;
      }

      id = R.id.tvValueSelf;
      TextView tvValueSelf = (TextView) rootView.findViewById(id);
      if (tvValueSelf == null) {
        break missingId;
      }

      // viewContainer, viewCountdown and viewHeader are checked last, so they are reported only
      // when every earlier id was found.
      id = R.id.viewContainer;
      CoordinatorLayout viewContainer = (CoordinatorLayout) rootView.findViewById(id);
      if (viewContainer == null) {
        break missingId;
      }

      id = R.id.viewCountdown;
      CountdownView viewCountdown = (CountdownView) rootView.findViewById(id);
      if (viewCountdown == null) {
        break missingId;
      }

      id = R.id.viewHeader;
      AppBarLayout viewHeader = (AppBarLayout) rootView.findViewById(id);
      if (viewHeader == null) {
        break missingId;
      }

      // This is reached only when all 26 lookups returned a view; the arguments must stay in the
      // constructor's parameter order.
      return new FragmentLiveMatchBinding((LinearLayout) rootView, btnRuler, btnShare, ivAvatarFirst,
          ivAvatarSecond, ivAvatarSelf, ivAvatarThird, ivLiveTagFirst, ivLiveTagSecond,
          ivLiveTagThird, recyclerView, tvEndTip, tvFinishInfo, tvNameFirst, tvNameSecond,
          tvNameSelf, tvNameThird, tvNumFirst, tvNumSecond, tvNumThird, tvRankSelf, tvTitle,
          tvUnitSelf, tvValueSelf, viewContainer, viewCountdown, viewHeader);
    }
    // The message is "Missing required view with ID: " followed by a name such as one ending in
    // id/tvTitle when that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
