/*
 * Binds the fragment_audience_common layout: a LinearLayout root holding a circular avatar image,
 * name, rank, value and count texts, an info FrameLayout and a RecyclerView. inflate creates the
 * tree and passes it to bind. bind looks up seven ids in a fixed order and builds the binding only
 * if every one is found; otherwise it throws, naming the first absent id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentAudienceCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A CircleImageView from the hdodenhof library, so both the field type and the cast in bind
   * depend on the layout declaring that class for ivAvatar.
   */
  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final FrameLayout viewInfo;

  private FragmentAudienceCommonBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivAvatar, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvCount, @NonNull TextView tvName, @NonNull TextView tvRank,
      @NonNull TextView tvValue, @NonNull FrameLayout viewInfo) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvCount = tvCount;
    this.tvName = tvName;
    this.tvRank = tvRank;
    this.tvValue = tvValue;
    this.viewInfo = viewInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudienceCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root itself while still giving it layout params
    // from parent, so the addView below is the only attachment.
    View root = inflater.inflate(R.layout.fragment_audience_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudienceCommonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup runs only after the previous one succeeded. If ivAvatar and tvRank were both
    // absent, id would still be R.id.ivAvatar at the break, and that name is reported.
    missingId: {
      id = R.id.ivAvatar;
      CircleImageView ivAvatar = (CircleImageView) rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = (TextView) rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = (TextView) rootView.findViewById(id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = (TextView) rootView.findViewById(id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.viewInfo;
      FrameLayout viewInfo = (FrameLayout) rootView.findViewById(id);
      if (viewInfo == null) {
        break missingId;
      }

      return new FragmentAudienceCommonBinding((LinearLayout) rootView, ivAvatar, recyclerView,
          tvCount, tvName, tvRank, tvValue, viewInfo);
    }
    // The numeric id left by the break is turned into its resource name, so the
    // NullPointerException message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
