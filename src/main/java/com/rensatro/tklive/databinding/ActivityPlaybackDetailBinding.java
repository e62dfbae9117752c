/*
 * Binds activity_playback_detail by having the private constructor fill every field through find,
 * one id at a time in field order. find throws on the first id the root does not contain and names
 * that id in the message. A binding that exists therefore has no null fields. bind only casts the
 * root and calls the constructor.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.telmetia.jcx.R;

/**
 * Holds the views of the activity_playback_detail layout (player, title, show switch, pay mode,
 * price or password, benefit, explain count, share / delete / save).
 */
public final class ActivityPlaybackDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final SuperPlayerView playerView;
  @NonNull
  public final NestedScrollView scrollView;
  @NonNull
  public final EditText etTitle;
  @NonNull
  public final View layoutExplain;
  @NonNull
  public final TextView tvExplainCount;
  @NonNull
  public final View btnExplainList;
  @NonNull
  public final CompoundButton switchShow;
  @NonNull
  public final View btnPayType;
  @NonNull
  public final TextView tvPayType;
  @NonNull
  public final View layoutPayValue;
  @NonNull
  public final TextView tvPayValueLabel;
  @NonNull
  public final EditText etPayValue;
  @NonNull
  public final TextView tvPayValueTip;
  @NonNull
  public final View layoutBenefit;
  @NonNull
  public final CompoundButton switchBenefit;
  @NonNull
  public final View groupBenefit;
  @NonNull
  public final EditText etBenefit;
  @NonNull
  public final View btnShare;
  @NonNull
  public final View btnDelete;
  @NonNull
  public final View btnSave;

  private ActivityPlaybackDetailBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The order of these assignments decides which id is reported when several are missing, with
    // playerView checked first.
    playerView = find(rootView, R.id.playerView);
    scrollView = find(rootView, R.id.scrollView);
    etTitle = find(rootView, R.id.etTitle);
    layoutExplain = find(rootView, R.id.layoutExplain);
    tvExplainCount = find(rootView, R.id.tvExplainCount);
    btnExplainList = find(rootView, R.id.btnExplainList);
    switchShow = find(rootView, R.id.switchShow);
    btnPayType = find(rootView, R.id.btnPayType);
    tvPayType = find(rootView, R.id.tvPayType);
    layoutPayValue = find(rootView, R.id.layoutPayValue);
    tvPayValueLabel = find(rootView, R.id.tvPayValueLabel);
    etPayValue = find(rootView, R.id.etPayValue);
    tvPayValueTip = find(rootView, R.id.tvPayValueTip);
    layoutBenefit = find(rootView, R.id.layoutBenefit);
    switchBenefit = find(rootView, R.id.switchBenefit);
    groupBenefit = find(rootView, R.id.groupBenefit);
    etBenefit = find(rootView, R.id.etBenefit);
    btnShare = find(rootView, R.id.btnShare);
    btnDelete = find(rootView, R.id.btnDelete);
    btnSave = find(rootView, R.id.btnSave);
  }

  /**
   * T comes from the field being assigned, and the cast to it happens at that assignment. A view
   * of another type therefore fails with ClassCastException in the constructor, not inside find.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      // getResourceName gives the id's package:type/name form, so the message names the exact
      // layout id.
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaybackDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaybackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root reaches bind, while a non-null parent
    // still supplies its layout params. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_playback_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaybackDetailBinding bind(@NonNull View rootView) {
    // The cast runs before the constructor, so a root that is not a LinearLayout throws
    // ClassCastException before any lookup.
    return new ActivityPlaybackDetailBinding((LinearLayout) rootView);
  }
}
