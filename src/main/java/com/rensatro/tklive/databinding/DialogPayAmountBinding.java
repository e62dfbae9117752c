/*
 * Binds the views of the dialog_pay_amount layout to typed fields so callers can reach them
 * without repeated lookups. inflate builds the layout without attaching it, adds it to a parent
 * only when asked, then hands the root to bind. bind finds each of the seven child views by id and
 * throws as soon as one is absent. A binding is therefore only ever built once every lookup
 * succeeds, and each public field is set once and is never null.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogPayAmountBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its static type is LinearLayout because bind casts
   * the passed root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMerchantChecker;

  @NonNull
  public final ImageView ivSelfChecker;

  @NonNull
  public final TextView tvMerchantBalance;

  @NonNull
  public final TextView tvPayAmount;

  @NonNull
  public final TextView tvSelfBalance;

  @NonNull
  public final LinearLayout viewMerchantBalance;

  @NonNull
  public final LinearLayout viewSelfBalance;

  private DialogPayAmountBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMerchantChecker, @NonNull ImageView ivSelfChecker,
      @NonNull TextView tvMerchantBalance, @NonNull TextView tvPayAmount,
      @NonNull TextView tvSelfBalance, @NonNull LinearLayout viewMerchantBalance,
      @NonNull LinearLayout viewSelfBalance) {
    this.rootView = rootView;
    this.ivMerchantChecker = ivMerchantChecker;
    this.ivSelfChecker = ivSelfChecker;
    this.tvMerchantBalance = tvMerchantBalance;
    this.tvPayAmount = tvPayAmount;
    this.tvSelfBalance = tvSelfBalance;
    this.viewMerchantBalance = viewMerchantBalance;
    this.viewSelfBalance = viewSelfBalance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the root is added explicitly below only when
    // asked; with attachToParent true, parent must not be null because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.dialog_pay_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayAmountBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break out of the labeled block, it still holds
    // the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.ivMerchantChecker;
      ImageView ivMerchantChecker = rootView.findViewById(id);
      if (ivMerchantChecker == null) {
        break missingId;
      }

      id = R.id.ivSelfChecker;
      ImageView ivSelfChecker = rootView.findViewById(id);
      if (ivSelfChecker == null) {
        break missingId;
      }

      id = R.id.tvMerchantBalance;
      TextView tvMerchantBalance = rootView.findViewById(id);
      if (tvMerchantBalance == null) {
        break missingId;
      }

      id = R.id.tvPayAmount;
      TextView tvPayAmount = rootView.findViewById(id);
      if (tvPayAmount == null) {
        break missingId;
      }

      id = R.id.tvSelfBalance;
      TextView tvSelfBalance = rootView.findViewById(id);
      if (tvSelfBalance == null) {
        break missingId;
      }

      id = R.id.viewMerchantBalance;
      LinearLayout viewMerchantBalance = rootView.findViewById(id);
      if (viewMerchantBalance == null) {
        break missingId;
      }

      id = R.id.viewSelfBalance;
      LinearLayout viewSelfBalance = rootView.findViewById(id);
      if (viewSelfBalance == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; a different root type throws
      // ClassCastException rather than the missing-view error.
      return new DialogPayAmountBinding((LinearLayout) rootView, ivMerchantChecker, ivSelfChecker,
          tvMerchantBalance, tvPayAmount, tvSelfBalance, viewMerchantBalance, viewSelfBalance);
    }
    // Reached only through a break; for example, if ivMerchantChecker is found but ivSelfChecker
    // is not, id still holds R.id.ivSelfChecker, and getResourceName turns it into the full
    // resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
