/*
 * Binds the views of the activity_obs_info layout, a screen with two editable fields, one for a
 * key and one for a server, each with a copy text view and a title, plus a check-course button.
 * inflate creates the layout and hands the root to bind. bind verifies every required ID in a
 * fixed order and throws on the first one absent. The root FrameLayout is exposed twice, through
 * getRoot and through container, and both refer to the same object.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lihang.ShadowLayout;
import com.telmetia.jcx.R;

public final class ActivityObsInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as a ShadowLayout container rather than a Button, so click handling is attached to
   * the layout itself.
   */
  @NonNull
  public final ShadowLayout checkCourseButton;

  @NonNull
  public final FrameLayout container;

  /**
   * An EditText although it is read from R.id.tvKey; serverInput likewise comes from
   * R.id.tvServer.
   */
  @NonNull
  public final EditText keyInput;

  @NonNull
  public final TextView keyCopyText;

  @NonNull
  public final EditText serverInput;

  @NonNull
  public final TextView serverCopyText;

  @NonNull
  public final View keyView;

  @NonNull
  public final View serverView;

  /**
   * container is taken separately from rootView, but bind passes the same root object for both, so
   * the two fields always share one instance.
   */
  private ActivityObsInfoBinding(@NonNull FrameLayout rootView,
      @NonNull ShadowLayout checkCourseButton, @NonNull EditText keyInput,
      @NonNull TextView keyCopyText, @NonNull EditText serverInput, @NonNull TextView serverCopyText,
      @NonNull TextView tvTitleKey, @NonNull TextView tvTitleServer, @NonNull View keyView,
      @NonNull FrameLayout container, @NonNull View serverView) {
    this.rootView = rootView;
    this.checkCourseButton = checkCourseButton;
    this.keyInput = keyInput;
    this.keyCopyText = keyCopyText;
    this.serverInput = serverInput;
    this.serverCopyText = serverCopyText;
    this.keyView = keyView;
    this.container = container;
    this.serverView = serverView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityObsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is returned; the parent, if given, only
    // supplies LayoutParams, and addView does the attaching.
    View root = inflater.inflate(R.layout.activity_obs_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObsInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on a break it names the first missing view in this
    // order.
    missingId: {
      id = R.id.btnCheckCourse;
      ShadowLayout checkCourseButton = rootView.findViewById(id);
      if (checkCourseButton == null) {
        break missingId;
      }

      id = R.id.tvKey;
      EditText keyInput = rootView.findViewById(id);
      if (keyInput == null) {
        break missingId;
      }

      id = R.id.tvKeyCopy;
      TextView keyCopyText = rootView.findViewById(id);
      if (keyCopyText == null) {
        break missingId;
      }

      id = R.id.tvServer;
      EditText serverInput = rootView.findViewById(id);
      if (serverInput == null) {
        break missingId;
      }

      id = R.id.tvServerCopy;
      TextView serverCopyText = rootView.findViewById(id);
      if (serverCopyText == null) {
        break missingId;
      }

      // These title views are still required: if either ID is absent, bind throws even though no
      // field is set from it.
      id = R.id.tvTitleKey;
      TextView tvTitleKey = rootView.findViewById(id);
      if (tvTitleKey == null) {
        break missingId;
      }

      id = R.id.tvTitleServer;
      TextView tvTitleServer = rootView.findViewById(id);
      if (tvTitleServer == null) {
        break missingId;
      }

      id = R.id.viewKey;
      View keyView = rootView.findViewById(id);
      if (keyView == null) {
        break missingId;
      }

      // The root view is also exposed as the container
      FrameLayout container = (FrameLayout) rootView;

      // The root cast above runs before this lookup, so a root that is not a FrameLayout throws
      // ClassCastException even when viewServer is also missing.
      id = R.id.viewServer;
      View serverView = rootView.findViewById(id);
      if (serverView == null) {
        break missingId;
      }

      return new ActivityObsInfoBinding(container, checkCourseButton, keyInput,
          keyCopyText, serverInput, serverCopyText, tvTitleKey, tvTitleServer, keyView,
          container, serverView);
    }
    // Converts the stored numeric ID to its resource name, such as one ending in id/viewServer,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
