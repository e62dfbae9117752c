/*
 * Binds the login screen's inputs, buttons, divider views and tip labels to typed fields for the
 * activity_login layout. Both inflate methods funnel into bind, which checks each required id in a
 * fixed order. When every id is present, bind passes the views to the private constructor; when
 * one is missing, it throws with that id's resource name. All fields are final and set once, so
 * the holder is immutable and its fields are never null.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout bgCaptcha;

  @NonNull
  public final LinearLayout bgCode;

  @NonNull
  public final LinearLayout bgPass;

  @NonNull
  public final ImageView btnBack;

  /**
   * btnCaptcha, btnClear and btnShowPass are ImageButtons, while btnChangeLogin is a TextView and
   * btnLogin a FrameLayout; only the declared type is checked, not any naming pattern.
   */
  @NonNull
  public final ImageButton btnCaptcha;

  @NonNull
  public final TextView btnChangeLogin;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final FrameLayout btnLogin;

  @NonNull
  public final ImageButton btnShowPass;

  /**
   * The four input fields are AppCompatEditText, so the layout must supply that class or a
   * subclass at each id.
   */
  @NonNull
  public final AppCompatEditText etCaptcha;

  @NonNull
  public final AppCompatEditText etCode;

  @NonNull
  public final AppCompatEditText etPass;

  @NonNull
  public final AppCompatEditText etPhone;

  @NonNull
  public final ImageView ivCaptcha;

  @NonNull
  public final View lineCaptcha;

  @NonNull
  public final View lineCode;

  @NonNull
  public final View linePass;

  @NonNull
  public final View linePhone;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView view86;

  @NonNull
  public final View viewPadding;

  @NonNull
  public final TextView codeTip;

  @NonNull
  public final TextView passwordTip;

  private ActivityLoginBinding(@NonNull LinearLayout root, @NonNull LinearLayout bgCaptcha,
      @NonNull LinearLayout bgCode, @NonNull LinearLayout bgPass, @NonNull ImageView btnBack,
      @NonNull ImageButton btnCaptcha, @NonNull TextView btnChangeLogin,
      @NonNull ImageButton btnClear, @NonNull FrameLayout btnLogin,
      @NonNull ImageButton btnShowPass, @NonNull AppCompatEditText etCaptcha,
      @NonNull AppCompatEditText etCode, @NonNull AppCompatEditText etPass,
      @NonNull AppCompatEditText etPhone, @NonNull ImageView ivCaptcha, @NonNull View lineCaptcha,
      @NonNull View lineCode, @NonNull View linePass, @NonNull View linePhone,
      @NonNull TextView tvGetCode, @NonNull TextView view86, @NonNull View viewPadding, @NonNull TextView codeTip, @NonNull TextView passwordTip) {
    this.root = root;
    this.bgCaptcha = bgCaptcha;
    this.bgCode = bgCode;
    this.bgPass = bgPass;
    this.btnBack = btnBack;
    this.btnCaptcha = btnCaptcha;
    this.btnChangeLogin = btnChangeLogin;
    this.btnClear = btnClear;
    this.btnLogin = btnLogin;
    this.btnShowPass = btnShowPass;
    this.etCaptcha = etCaptcha;
    this.etCode = etCode;
    this.etPass = etPass;
    this.etPhone = etPhone;
    this.ivCaptcha = ivCaptcha;
    this.lineCaptcha = lineCaptcha;
    this.lineCode = lineCode;
    this.linePass = linePass;
    this.linePhone = linePhone;
    this.tvGetCode = tvGetCode;
    this.view86 = view86;
    this.viewPadding = viewPadding;
    this.codeTip = codeTip;
    this.passwordTip = passwordTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, because inflating with true returns the parent and bind
    // would then search the wrong root and cast it.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true flag needs a non-null parent, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Views attached here and views inflated elsewhere both reach the holder only through bind's
    // checks.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Labeled block: any failed lookup breaks to the throw after it, and success returns from
    // inside, so the lines after the block run only when a view is missing.
    missingId: {
      id = R.id.bgCaptcha;
      // findViewById searches rootView and all its descendants, so the ids may be nested at any
      // depth; with duplicate ids, the first match in tree order is taken.
      LinearLayout bgCaptcha = rootView.findViewById(id);
      if (bgCaptcha == null) {
        break missingId;
      }

      id = R.id.bgCode;
      LinearLayout bgCode = rootView.findViewById(id);
      if (bgCode == null) {
        break missingId;
      }

      id = R.id.bgPass;
      LinearLayout bgPass = rootView.findViewById(id);
      if (bgPass == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCaptcha;
      ImageButton btnCaptcha = rootView.findViewById(id);
      if (btnCaptcha == null) {
        break missingId;
      }

      id = R.id.btnChangeLogin;
      TextView btnChangeLogin = rootView.findViewById(id);
      if (btnChangeLogin == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      FrameLayout btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnShowPass;
      ImageButton btnShowPass = rootView.findViewById(id);
      if (btnShowPass == null) {
        break missingId;
      }

      id = R.id.etCaptcha;
      AppCompatEditText etCaptcha = rootView.findViewById(id);
      if (etCaptcha == null) {
        break missingId;
      }

      id = R.id.etCode;
      AppCompatEditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPass;
      AppCompatEditText etPass = rootView.findViewById(id);
      if (etPass == null) {
        break missingId;
      }

      id = R.id.etPhone;
      AppCompatEditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivCaptcha;
      ImageView ivCaptcha = rootView.findViewById(id);
      if (ivCaptcha == null) {
        break missingId;
      }

      id = R.id.lineCaptcha;
      // Declared as View, so this lookup needs no cast and fails only when the id is absent.
      View lineCaptcha = rootView.findViewById(id);
      if (lineCaptcha == null) {
        break missingId;
      }

      id = R.id.lineCode;
      View lineCode = rootView.findViewById(id);
      if (lineCode == null) {
        break missingId;
      }

      id = R.id.linePass;
      View linePass = rootView.findViewById(id);
      if (linePass == null) {
        break missingId;
      }

      id = R.id.linePhone;
      View linePhone = rootView.findViewById(id);
      if (linePhone == null) {
        break missingId;
      }

      id = R.id.tvGetCode;
      TextView tvGetCode = rootView.findViewById(id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.view86;
      TextView view86 = rootView.findViewById(id);
      if (view86 == null) {
        break missingId;
      }

      id = R.id.viewPadding;
      View viewPadding = rootView.findViewById(id);
      if (viewPadding == null) {
        break missingId;
      }

      // codeTip and passwordTip are checked last, so they are reported only when every earlier id
      // was found.
      id = R.id.codeTip;
      TextView codeTip = rootView.findViewById(id);
      if (codeTip == null) {
        break missingId;
      }

      id = R.id.passwordTip;
      TextView passwordTip = rootView.findViewById(id);
      if (passwordTip == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly; the types catch some
      // slips, but swapping two views of the same type, such as the four plain View lines,
      // compiles and binds the wrong views.
      return new ActivityLoginBinding((LinearLayout) rootView, bgCaptcha, bgCode, bgPass, btnBack,
          btnCaptcha, btnChangeLogin, btnClear, btnLogin, btnShowPass, etCaptcha, etCode, etPass,
          etPhone, ivCaptcha, lineCaptcha, lineCode, linePass, linePhone, tvGetCode, view86,
          viewPadding, codeTip, passwordTip);
    }
    // id holds the first id in lookup order that was not found; getResourceName gives its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
