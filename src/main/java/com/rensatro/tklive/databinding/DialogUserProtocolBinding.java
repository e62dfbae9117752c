/*
 * Binds the dialog_user_protocol layout, rooted at a LinearLayout, into typed fields for its two
 * Buttons and its text views. inflate produces the tree and defers to bind. bind checks each
 * required id in turn and throws when one is absent, so a binding is only returned for a complete
 * layout.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogUserProtocolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvFw;

  @NonNull
  public final TextView tvYs;

  /**
   * Reached only from bind, after each argument has been found non-null.
   */
  private DialogUserProtocolBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull TextView tvContent, @NonNull TextView tvFw,
      @NonNull TextView tvTitle, @NonNull TextView tvYs) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.tvContent = tvContent;
    this.tvFw = tvFw;
    this.tvYs = tvYs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent is used only for layout params; the root joins parent through addView, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_user_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserProtocolBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnCancel;
      // The cast assumes the view under this id is a Button. A view of another type with the same
      // id fails with ClassCastException instead of the missing-id error.
      Button btnCancel = (Button) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = (Button) rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = (TextView) rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_fw;
      TextView tvFw = (TextView) rootView.findViewById(id);
      if (tvFw == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_ys;
      TextView tvYs = (TextView) rootView.findViewById(id);
      if (tvYs == null) {
        break missingId;
      }

      return new DialogUserProtocolBinding((LinearLayout) rootView, btnCancel, btnOk, tvContent,
          tvFw, tvTitle, tvYs);
    }
    // getResourceName turns the numeric id left in id into its resource name, so the message names
    // the missing view; for example, if only the tv_fw lookup failed, its entry is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
