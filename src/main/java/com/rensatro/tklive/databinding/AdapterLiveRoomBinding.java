/*
 * Gives typed access to the views of the adapter_live_room layout so callers reach them without
 * repeated lookups. inflate builds the view tree from that layout, optionally adds it to a parent,
 * and passes its root to bind. bind looks up each required child by id in a fixed order, then
 * either builds the binding through the private constructor or throws naming the first id it could
 * not find. The root must be a ShadowLayout, and getRoot returns that same root.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lihang.ShadowLayout;
import com.telmetia.jcx.R;

public final class AdapterLiveRoomBinding implements ViewBinding {
  /**
   * Private and typed as ShadowLayout; callers reach it through getRoot, which narrows the
   * ViewBinding return type.
   */
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final Button btnQuanyi;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvForecast;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvStartLive;

  @NonNull
  public final TextView tvStatistics;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDiv;

  @NonNull
  public final View viewTopInfo;

  private AdapterLiveRoomBinding(@NonNull ShadowLayout rootView, @NonNull Button btnQuanyi,
      @NonNull ImageView ivArrow, @NonNull ImageView ivCover, @NonNull TextView tvForecast,
      @NonNull TextView tvPlatform, @NonNull TextView tvShare, @NonNull TextView tvStartLive,
      @NonNull TextView tvStatistics, @NonNull TextView tvStatus, @NonNull TextView tvTitle,
      @NonNull View viewDiv, @NonNull View viewTopInfo) {
    this.rootView = rootView;
    this.btnQuanyi = btnQuanyi;
    this.ivCover = ivCover;
    this.tvForecast = tvForecast;
    this.tvShare = tvShare;
    this.tvStartLive = tvStartLive;
    this.tvStatistics = tvStatistics;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.viewDiv = viewDiv;
    this.viewTopInfo = viewTopInfo;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent supply layout params while the
    // call still returns the layout's own root, which bind expects; true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.adapter_live_room, parent, false);
    // When attachToParent is true, parent must be non-null, or addView runs on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLiveRoomBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below, and full success
    // returns from inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.btnQuanyi;
      // findViewById searches rootView and its descendants; a view with this id but another class
      // fails the cast with ClassCastException rather than reaching the missing-view path.
      Button btnQuanyi = (Button) rootView.findViewById(id);
      if (btnQuanyi == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = (ImageView) rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = (ImageView) rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvForecast;
      TextView tvForecast = (TextView) rootView.findViewById(id);
      if (tvForecast == null) {
        break missingId;
      }

      id = R.id.tvPlatform;
      TextView tvPlatform = (TextView) rootView.findViewById(id);
      if (tvPlatform == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = (TextView) rootView.findViewById(id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvStartLive;
      TextView tvStartLive = (TextView) rootView.findViewById(id);
      if (tvStartLive == null) {
        break missingId;
      }

      id = R.id.tvStatistics;
      TextView tvStatistics = (TextView) rootView.findViewById(id);
      if (tvStatistics == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = (TextView) rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewDiv;
      View viewDiv = rootView.findViewById(id);
      if (viewDiv == null) {
        break missingId;
      }

      id = R.id.viewTopInfo;
      View viewTopInfo = rootView.findViewById(id);
      if (viewTopInfo == null) {
        break missingId;
      }

      // The lookups never check the root itself, so a root that is not a ShadowLayout fails here
      // with ClassCastException.
      return new AdapterLiveRoomBinding((ShadowLayout) rootView, btnQuanyi, ivArrow, ivCover,
          tvForecast, tvPlatform, tvShare, tvStartLive, tvStatistics, tvStatus, tvTitle, viewDiv,
          viewTopInfo);
    }
    // getResourceName returns package:type/entry, e.g. "com.telmetia.jcx:id/ivArrow" when ivArrow is
    // the first id not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
