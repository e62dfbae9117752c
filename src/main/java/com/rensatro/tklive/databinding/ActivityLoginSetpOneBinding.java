/*
 * Binds the views of the activity_login_setp_one layout, whose root is a SrcLoopScrollFrameLayout,
 * to typed fields. inflate creates the layout and passes its root to bind, which finds each
 * required id in turn and either builds the holder or throws for the first id it could not find.
 * The holder's fields are final and assigned only from views bind has already checked for null.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rensatro.tklive.view.SrcLoopScrollFrameLayout;
import com.telmetia.jcx.R;

public final class ActivityLoginSetpOneBinding implements ViewBinding {
  @NonNull
  private final SrcLoopScrollFrameLayout root;

  @NonNull
  public final LinearLayout ckBg;

  @NonNull
  public final CheckBox ckBtn;

  @NonNull
  public final FrameLayout loadingBg;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final LinearLayout loginWxBtn;

  @NonNull
  public final TextView tvFw;

  @NonNull
  public final TextView tvYs;

  private ActivityLoginSetpOneBinding(@NonNull SrcLoopScrollFrameLayout root,
      @NonNull LinearLayout ckBg, @NonNull CheckBox ckBtn, @NonNull FrameLayout loadingBg,
      @NonNull Button loginBtn, @NonNull LinearLayout loginWxBtn, @NonNull ImageView logo,
      @NonNull ImageView slogan, @NonNull TextView tvFw, @NonNull TextView tvYs) {
    this.root = root;
    this.ckBg = ckBg;
    this.ckBtn = ckBtn;
    this.loadingBg = loadingBg;
    this.loginBtn = loginBtn;
    this.loginWxBtn = loginWxBtn;
    this.tvFw = tvFw;
    this.tvYs = tvYs;
  }

  @Override
  @NonNull
  public SrcLoopScrollFrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLoginSetpOneBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginSetpOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, because inflating with attachment returns the parent rather than
    // this layout, which bind needs and casts.
    View root = inflater.inflate(R.layout.activity_login_setp_one, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginSetpOneBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Labeled block: a failed lookup breaks out to the throw after it, and success returns from
    // inside it.
    missingId: {
      id = R.id.ckBg;
      LinearLayout ckBg = rootView.findViewById(id);
      if (ckBg == null) {
        break missingId;
      }

      id = R.id.ckBtn;
      CheckBox ckBtn = rootView.findViewById(id);
      if (ckBtn == null) {
        break missingId;
      }

      id = R.id.loadingBg;
      FrameLayout loadingBg = rootView.findViewById(id);
      if (loadingBg == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      Button loginBtn = rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.loginWxBtn;
      LinearLayout loginWxBtn = rootView.findViewById(id);
      if (loginWxBtn == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.slogan;
      ImageView slogan = rootView.findViewById(id);
      if (slogan == null) {
        break missingId;
      }

      // The layout ids use underscores, such as tv_fw, while the fields use camel case, such as
      // tvFw; the mapping is fixed here.
      id = R.id.tv_fw;
      TextView tvFw = rootView.findViewById(id);
      if (tvFw == null) {
        break missingId;
      }

      id = R.id.tv_ys;
      TextView tvYs = rootView.findViewById(id);
      if (tvYs == null) {
        break missingId;
      }

      // Casts rootView to SrcLoopScrollFrameLayout after all lookups pass, so a root of another
      // class fails with ClassCastException.
      return new ActivityLoginSetpOneBinding((SrcLoopScrollFrameLayout) rootView, ckBg, ckBtn,
          loadingBg, loginBtn, loginWxBtn, logo, slogan, tvFw, tvYs);
    }
    // id is the first id in lookup order that was missing; getResourceName gives its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
