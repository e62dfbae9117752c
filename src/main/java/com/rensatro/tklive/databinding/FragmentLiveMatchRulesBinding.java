/*
 * Gives typed access to the views of the fragment_live_match_rules layout. inflate builds the view
 * tree without attaching it, adds it to the parent when asked, and passes the root to bind. bind
 * looks up each required view by id and hands them to the private constructor. If any lookup
 * returns null, bind throws a NullPointerException naming that id's resource, so an instance
 * exists only when every checked view was found.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class FragmentLiveMatchRulesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView tvRankRule;

  @NonNull
  public final TextView tvReward;

  @NonNull
  public final TextView tvStatement;

  @NonNull
  public final TextView tvStatementTitle;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so instances come only from bind, after each view has passed its null check.
   */
  private FragmentLiveMatchRulesBinding(@NonNull FrameLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView tvRankRule, @NonNull TextView tvReward, @NonNull TextView tvStatement,
      @NonNull TextView tvStatementTitle, @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvRankRule = tvRankRule;
    this.tvReward = tvReward;
    this.tvStatement = tvStatement;
    this.tvStatementTitle = tvStatementTitle;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveMatchRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // adding the view. Attaching happens below, and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_live_match_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveMatchRulesBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // For example, if btnBack and tvRankRule are found but tvReward is not, the block is left with
    // id equal to R.id.tvReward and the lookups after it never run.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvRankRule;
      TextView tvRankRule = rootView.findViewById(id);
      if (tvRankRule == null) {
        break missingId;
      }

      id = R.id.tvReward;
      TextView tvReward = rootView.findViewById(id);
      if (tvReward == null) {
        break missingId;
      }

      id = R.id.tvStatement;
      TextView tvStatement = rootView.findViewById(id);
      if (tvStatement == null) {
        break missingId;
      }

      id = R.id.tvStatementTitle;
      TextView tvStatementTitle = rootView.findViewById(id);
      if (tvStatementTitle == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout; any other root type fails with
      // ClassCastException, not with the NullPointerException below.
      return new FragmentLiveMatchRulesBinding((FrameLayout) rootView, btnBack, tvRankRule,
          tvReward, tvStatement, tvStatementTitle, tvTime, tvTitle);
    }
    // getResourceName turns the number into its package:type/name form, so the message ends in
    // something like id/tvReward rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
