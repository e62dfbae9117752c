/*
 * Inflates the phone-binding layout and keeps its buttons, inputs, divider lines and get-code text
 * as final fields under a linear-layout root. Both inflate overloads go through bind. bind looks
 * up all eight views by id in turn and either builds the binding or throws, naming the first id it
 * did not find, so no field is ever null.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ActivityBindPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names differ from layout ids: this one comes from btnBack, and each field's id is the
   * one assigned just before its lookup in bind.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout loginButton;

  @NonNull
  public final AppCompatEditText codeInput;

  @NonNull
  public final AppCompatEditText phoneInput;

  @NonNull
  public final View captchaLine;

  @NonNull
  public final View codeLine;

  @NonNull
  public final View phoneLine;

  @NonNull
  public final TextView getCodeText;

  private ActivityBindPhoneBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull FrameLayout loginButton, @NonNull AppCompatEditText codeInput,
      @NonNull AppCompatEditText phoneInput, @NonNull View captchaLine, @NonNull View codeLine,
      @NonNull View phoneLine, @NonNull TextView getCodeText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loginButton = loginButton;
    this.codeInput = codeInput;
    this.phoneInput = phoneInput;
    this.captchaLine = captchaLine;
    this.codeLine = codeLine;
    this.phoneLine = phoneLine;
    this.getCodeText = getCodeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent-generated layout params, so the layout attributes
    // on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false keeps the parent only as a source of layout params. addView then
    // attaches the view, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bind_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindPhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id pointing at the missing view for
    // the error message.
    missingId: {
      id = R.id.btnBack;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      FrameLayout loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.etCode;
      AppCompatEditText codeInput = rootView.findViewById(id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.etPhone;
      AppCompatEditText phoneInput = rootView.findViewById(id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.lineCaptcha;
      View captchaLine = rootView.findViewById(id);
      if (captchaLine == null) {
        break missingId;
      }

      id = R.id.lineCode;
      View codeLine = rootView.findViewById(id);
      if (codeLine == null) {
        break missingId;
      }

      id = R.id.linePhone;
      View phoneLine = rootView.findViewById(id);
      if (phoneLine == null) {
        break missingId;
      }

      id = R.id.tvGetCode;
      TextView getCodeText = rootView.findViewById(id);
      if (getCodeText == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityBindPhoneBinding((LinearLayout) rootView, backButton, loginButton,
          codeInput, phoneInput, captchaLine, codeLine, phoneLine, getCodeText);
    }
    // getResourceName yields the full package:type/name form, and the NullPointerException carries
    // it out through both inflate overloads.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
