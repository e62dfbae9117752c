/*
 * Inflates the cancel-account layout and keeps its button, code input and get-code text as final
 * fields under a linear-layout root. inflate always reaches bind. bind finds the three views by id
 * and throws, naming the first one absent, so a built binding has no null views.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ActivityCancelAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field comes from cancelBtn; field names differ from layout ids, so renaming an id means
   * updating its lookup in bind.
   */
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final AppCompatEditText codeInput;

  @NonNull
  public final TextView getCodeText;

  private ActivityCancelAccountBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull AppCompatEditText codeInput, @NonNull TextView getCodeText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.codeInput = codeInput;
    this.getCodeText = getCodeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. The explicit addView below
    // attaches the view, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_cancel_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break out of this block skips the constructor and falls to the throw, with id still naming
    // the view that was not found.
    missingId: {
      id = R.id.cancelBtn;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      // etCode must exist in the layout for bind to succeed.
      id = R.id.etCode;
      AppCompatEditText codeInput = rootView.findViewById(id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.tvGetCode;
      TextView getCodeText = rootView.findViewById(id);
      if (getCodeText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new ActivityCancelAccountBinding((LinearLayout) rootView, cancelButton, codeInput,
          getCodeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
