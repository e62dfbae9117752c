/*
 * Binds the twelve child views of the dialog_red_envelope_config layout, under a LinearLayout
 * root, to typed fields: three input fields, several labels, a confirm view and two row
 * containers. inflate builds the layout detached, attaches it to the parent only when asked, and
 * passes the root to bind. bind resolves each child by id in declaration order and stops at the
 * first miss, throwing with that view's resource name, so a binding is only built when every field
 * is non-null. The class does not read or check the contents of the input fields; it only holds
 * references to them.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogRedEnvelopeConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  /**
   * Only the widget is held; the binding does no parsing, so the caller must read any amount or
   * count from the field's text.
   */
  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etCount;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final TextView tvAmountUnit;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateTip;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvTypeAmountTip;

  @NonNull
  public final LinearLayout viewDate;

  @NonNull
  public final LinearLayout viewType;

  private DialogRedEnvelopeConfigBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnConfirm, @NonNull EditText etAmount, @NonNull EditText etCount,
      @NonNull EditText etMessage, @NonNull TextView tvAmountUnit, @NonNull TextView tvDate,
      @NonNull TextView tvDateTip, @NonNull TextView tvRecord, @NonNull TextView tvType,
      @NonNull TextView tvTypeAmountTip, @NonNull LinearLayout viewDate,
      @NonNull LinearLayout viewType) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etAmount = etAmount;
    this.etCount = etCount;
    this.etMessage = etMessage;
    this.tvAmountUnit = tvAmountUnit;
    this.tvDate = tvDate;
    this.tvDateTip = tvDateTip;
    this.tvRecord = tvRecord;
    this.tvType = tvType;
    this.tvTypeAmountTip = tvTypeAmountTip;
    this.viewDate = viewDate;
    this.viewType = viewType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRedEnvelopeConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws, because addView is called on parent directly.
    View root = inflater.inflate(R.layout.dialog_red_envelope_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedEnvelopeConfigBinding bind(@NonNull View rootView) {
    // Set before each of the twelve lookups; if, say, tvDate is missing after the first five views
    // are found, the break leaves R.id.tvDate here and the error names tvDate.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etAmount;
      EditText etAmount = rootView.findViewById(id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.etCount;
      EditText etCount = rootView.findViewById(id);
      if (etCount == null) {
        break missingId;
      }

      id = R.id.etMessage;
      EditText etMessage = rootView.findViewById(id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.tvAmountUnit;
      TextView tvAmountUnit = rootView.findViewById(id);
      if (tvAmountUnit == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDateTip;
      TextView tvDateTip = rootView.findViewById(id);
      if (tvDateTip == null) {
        break missingId;
      }

      id = R.id.tvRecord;
      TextView tvRecord = rootView.findViewById(id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = rootView.findViewById(id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tvTypeAmountTip;
      TextView tvTypeAmountTip = rootView.findViewById(id);
      if (tvTypeAmountTip == null) {
        break missingId;
      }

      id = R.id.viewDate;
      LinearLayout viewDate = rootView.findViewById(id);
      if (viewDate == null) {
        break missingId;
      }

      id = R.id.viewType;
      LinearLayout viewType = rootView.findViewById(id);
      if (viewType == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; another root type fails the cast with
      // ClassCastException instead of the missing-view error.
      return new DialogRedEnvelopeConfigBinding((LinearLayout) rootView, btnConfirm, etAmount,
          etCount, etMessage, tvAmountUnit, tvDate, tvDateTip, tvRecord, tvType, tvTypeAmountTip,
          viewDate, viewType);
    }
    // getResourceName gives the full resource name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
