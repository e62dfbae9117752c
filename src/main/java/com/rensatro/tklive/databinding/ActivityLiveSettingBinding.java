/*
 * Binds the switches, text views and row containers of the activity_live_setting layout to typed
 * fields. Data flows one way: inflate creates the layout and passes its root to bind. bind checks
 * each required id in a fixed order and either returns a filled holder or throws for the first
 * missing id. The constructor is private and called only from bind after every lookup has
 * succeeded, so a holder never carries a null field. Its fields are final and set once.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ActivityLiveSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final SwitchCompat switchAdminMsg;

  @NonNull
  public final SwitchCompat switchVisitorMsg;

  @NonNull
  public final TextView tvBroadcastName;

  @NonNull
  public final TextView tvDefinition;

  @NonNull
  public final TextView tvLeftFlux;

  @NonNull
  public final TextView tvLeftFluxTip;

  @NonNull
  public final TextView tvMsgListSize;

  @NonNull
  public final RelativeLayout viewAdminMsg;

  @NonNull
  public final FrameLayout viewAdministrator;

  @NonNull
  public final FrameLayout viewBroadcast;

  @NonNull
  public final FrameLayout viewDefinition;

  /**
   * A LinearLayout, unlike the FrameLayout rows beside it; the type here, the type bind asks for
   * and the layout must all agree.
   */
  @NonNull
  public final LinearLayout viewLeftFlux;

  @NonNull
  public final FrameLayout viewMsgListSize;

  @NonNull
  public final FrameLayout viewObsInfo;

  @NonNull
  public final RelativeLayout viewVisitorMsg;

  private ActivityLiveSettingBinding(@NonNull LinearLayout root,
      @NonNull SwitchCompat switchAdminMsg, @NonNull SwitchCompat switchVisitorMsg,
      @NonNull TextView tvAdminMsg, @NonNull TextView tvBroadcastName,
      @NonNull TextView tvDefinition, @NonNull TextView tvLeftFlux, @NonNull TextView tvLeftFluxTip,
      @NonNull TextView tvMsgListSize, @NonNull TextView tvVisitorMsg,
      @NonNull RelativeLayout viewAdminMsg, @NonNull FrameLayout viewAdministrator,
      @NonNull FrameLayout viewBroadcast, @NonNull FrameLayout viewDefinition,
      @NonNull LinearLayout viewLeftFlux, @NonNull FrameLayout viewMsgListSize,
      @NonNull FrameLayout viewObsInfo, @NonNull RelativeLayout viewVisitorMsg) {
    this.root = root;
    this.switchAdminMsg = switchAdminMsg;
    this.switchVisitorMsg = switchVisitorMsg;
    this.tvBroadcastName = tvBroadcastName;
    this.tvDefinition = tvDefinition;
    this.tvLeftFlux = tvLeftFlux;
    this.tvLeftFluxTip = tvLeftFluxTip;
    this.tvMsgListSize = tvMsgListSize;
    this.viewAdminMsg = viewAdminMsg;
    this.viewAdministrator = viewAdministrator;
    this.viewBroadcast = viewBroadcast;
    this.viewDefinition = viewDefinition;
    this.viewLeftFlux = viewLeftFlux;
    this.viewMsgListSize = viewMsgListSize;
    this.viewObsInfo = viewObsInfo;
    this.viewVisitorMsg = viewVisitorMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLiveSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root: null parent, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, because inflating with attachment returns the parent instead of
    // this layout, and bind must receive the layout's own root.
    View root = inflater.inflate(R.layout.activity_live_setting, parent, false);
    // Needs a non-null parent when true; the view is added only after inflation has finished.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root goes through the same id checks as an externally inflated view, so both paths share
    // one set of rules.
    return bind(root);
  }

  @NonNull
  public static ActivityLiveSettingBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Labeled block: each failed lookup breaks out to the throw after it, and a complete set of
    // finds returns from inside, so code after the block runs only on failure.
    missingId: {
      id = R.id.switchAdminMsg;
      // The generic findViewById result is cast on assignment, so a view of the wrong class at
      // this id fails here with ClassCastException rather than with the missing-view message.
      SwitchCompat switchAdminMsg = rootView.findViewById(id);
      if (switchAdminMsg == null) {
        break missingId;
      }

      id = R.id.switchVisitorMsg;
      SwitchCompat switchVisitorMsg = rootView.findViewById(id);
      if (switchVisitorMsg == null) {
        break missingId;
      }

      // Lookups run in this order, and the first id not found is the one reported, even if later
      // ids are also absent.
      id = R.id.tvAdminMsg;
      TextView tvAdminMsg = rootView.findViewById(id);
      if (tvAdminMsg == null) {
        break missingId;
      }

      id = R.id.tvBroadcastName;
      TextView tvBroadcastName = rootView.findViewById(id);
      if (tvBroadcastName == null) {
        break missingId;
      }

      id = R.id.tvDefinition;
      TextView tvDefinition = rootView.findViewById(id);
      if (tvDefinition == null) {
        break missingId;
      }

      id = R.id.tvLeftFlux;
      TextView tvLeftFlux = rootView.findViewById(id);
      if (tvLeftFlux == null) {
        break missingId;
      }

      id = R.id.tvLeftFluxTip;
      TextView tvLeftFluxTip = rootView.findViewById(id);
      if (tvLeftFluxTip == null) {
        break missingId;
      }

      id = R.id.tvMsgListSize;
      TextView tvMsgListSize = rootView.findViewById(id);
      if (tvMsgListSize == null) {
        break missingId;
      }

      id = R.id.tvVisitorMsg;
      TextView tvVisitorMsg = rootView.findViewById(id);
      if (tvVisitorMsg == null) {
        break missingId;
      }

      id = R.id.viewAdminMsg;
      RelativeLayout viewAdminMsg = rootView.findViewById(id);
      if (viewAdminMsg == null) {
        break missingId;
      }

      id = R.id.viewAdministrator;
      FrameLayout viewAdministrator = rootView.findViewById(id);
      if (viewAdministrator == null) {
        break missingId;
      }

      id = R.id.viewBroadcast;
      FrameLayout viewBroadcast = rootView.findViewById(id);
      if (viewBroadcast == null) {
        break missingId;
      }

      id = R.id.viewDefinition;
      FrameLayout viewDefinition = rootView.findViewById(id);
      if (viewDefinition == null) {
        break missingId;
      }

      id = R.id.viewLeftFlux;
      LinearLayout viewLeftFlux = rootView.findViewById(id);
      if (viewLeftFlux == null) {
        break missingId;
      }

      id = R.id.viewMsgListSize;
      FrameLayout viewMsgListSize = rootView.findViewById(id);
      if (viewMsgListSize == null) {
        break missingId;
      }

      id = R.id.viewObsInfo;
      FrameLayout viewObsInfo = rootView.findViewById(id);
      if (viewObsInfo == null) {
        break missingId;
      }

      id = R.id.viewVisitorMsg;
      RelativeLayout viewVisitorMsg = rootView.findViewById(id);
      if (viewVisitorMsg == null) {
        break missingId;
      }

      // Casts rootView to LinearLayout only after every lookup has passed, so a root of another
      // type fails here with ClassCastException.
      return new ActivityLiveSettingBinding((LinearLayout) rootView, switchAdminMsg,
          switchVisitorMsg, tvAdminMsg, tvBroadcastName, tvDefinition, tvLeftFlux, tvLeftFluxTip,
          tvMsgListSize, tvVisitorMsg, viewAdminMsg, viewAdministrator, viewBroadcast,
          viewDefinition, viewLeftFlux, viewMsgListSize, viewObsInfo, viewVisitorMsg);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message
    // names the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
