/*
 * Maps the fragment_setting layout onto typed fields: six FrameLayout rows and three TextView
 * labels under a LinearLayout root. inflate builds the hierarchy and passes it to bind, which
 * resolves nine IDs one after another. bind stops at the first lookup that returns null and
 * reports that ID by name in a NullPointerException. Only a fully resolved set reaches the private
 * constructor.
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

import com.telmetia.jcx.R;

public final class FragmentSettingBinding implements ViewBinding {
  /**
   * Private so the root can only be read through getRoot, whose LinearLayout return type narrows
   * the ViewBinding contract and spares callers a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cancelLayout;

  @NonNull
  public final FrameLayout checkVersionLayout;

  @NonNull
  public final FrameLayout cleanCacheLayout;

  @NonNull
  public final FrameLayout liveProtocolLayout;

  @NonNull
  public final FrameLayout liveProtocolYsLayout;

  @NonNull
  public final FrameLayout liveStrategyLayout;

  @NonNull
  public final TextView cacheSizeText;

  @NonNull
  public final TextView logoutText;

  @NonNull
  public final TextView versionText;

  /**
   * Arguments are matched by position, and six of them share the FrameLayout type. Swapping two in
   * the call from bind would still compile but attach each field to the wrong row.
   */
  private FragmentSettingBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout cancelLayout, @NonNull FrameLayout checkVersionLayout,
      @NonNull FrameLayout cleanCacheLayout, @NonNull FrameLayout liveProtocolLayout,
      @NonNull FrameLayout liveProtocolYsLayout, @NonNull FrameLayout liveStrategyLayout,
      @NonNull TextView cacheSizeText, @NonNull TextView logoutText,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.cancelLayout = cancelLayout;
    this.checkVersionLayout = checkVersionLayout;
    this.cleanCacheLayout = cleanCacheLayout;
    this.liveProtocolLayout = liveProtocolLayout;
    this.liveProtocolYsLayout = liveProtocolYsLayout;
    this.liveStrategyLayout = liveStrategyLayout;
    this.cacheSizeText = cacheSizeText;
    this.logoutText = logoutText;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned View is always the layout's own root, which
    // bind expects.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup jump to the single error path below. id is
    // overwritten before each search, so after a break it holds the ID that was missing.
    missingId: {
      id = R.id.flCancel;
      FrameLayout cancelLayout = (FrameLayout) rootView.findViewById(id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.flCheckVer;
      FrameLayout checkVersionLayout = (FrameLayout) rootView.findViewById(id);
      if (checkVersionLayout == null) {
        break missingId;
      }

      id = R.id.flCleanCache;
      FrameLayout cleanCacheLayout = (FrameLayout) rootView.findViewById(id);
      if (cleanCacheLayout == null) {
        break missingId;
      }

      id = R.id.flLiveProtocol;
      FrameLayout liveProtocolLayout = (FrameLayout) rootView.findViewById(id);
      if (liveProtocolLayout == null) {
        break missingId;
      }

      id = R.id.flLiveProtocolYs;
      FrameLayout liveProtocolYsLayout = (FrameLayout) rootView.findViewById(id);
      if (liveProtocolYsLayout == null) {
        break missingId;
      }

      id = R.id.flLiveStrategy;
      FrameLayout liveStrategyLayout = (FrameLayout) rootView.findViewById(id);
      if (liveStrategyLayout == null) {
        break missingId;
      }

      id = R.id.tvCacheSize;
      TextView cacheSizeText = (TextView) rootView.findViewById(id);
      if (cacheSizeText == null) {
        break missingId;
      }

      id = R.id.tvLogout;
      TextView logoutText = (TextView) rootView.findViewById(id);
      if (logoutText == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView versionText = (TextView) rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      return new FragmentSettingBinding((LinearLayout) rootView, cancelLayout, checkVersionLayout,
          cleanCacheLayout, liveProtocolLayout, liveProtocolYsLayout, liveStrategyLayout,
          cacheSizeText, logoutText, versionText);
    }
    // Example: if the tvLogout view is absent, the first eight lookups succeed and id equals
    // R.id.tvLogout. The message then ends with that ID's full resource name, such as
    // <package>:id/tvLogout, and tvVersion is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
