/*
 * Inflates the certification layout and holds its form inputs, its result image and text, its
 * button rows and several text views as final fields under a linear-layout root. inflate always
 * ends in bind. bind looks up all thirteen views by id in a fixed order and throws a
 * NullPointerException naming the first one absent, so a built binding has every field set.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ActivityCertificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are named apart from their ids, for example etIdNum here and llFailedBtns for
   * failedButtons; bind pairs each id with its field.
   */
  @NonNull
  public final EditText idNumInput;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final ImageView resultImage;

  /**
   * This field is typed LinearLayout, so the view under llFailedBtns must be a LinearLayout or its
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout failedButtons;

  @NonNull
  public final LinearLayout infoDescLayout;

  @NonNull
  public final LinearLayout infoFormLayout;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView certificateText;

  @NonNull
  public final TextView failedTipText;

  @NonNull
  public final TextView reCertificateText;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final TextView startLiveText;

  @NonNull
  public final TextView titleText;

  private ActivityCertificationBinding(@NonNull LinearLayout rootView,
      @NonNull EditText idNumInput, @NonNull EditText nameInput, @NonNull ImageView resultImage,
      @NonNull LinearLayout failedButtons, @NonNull LinearLayout infoDescLayout,
      @NonNull LinearLayout infoFormLayout, @NonNull TextView cancelText,
      @NonNull TextView certificateText, @NonNull TextView failedTipText,
      @NonNull TextView reCertificateText, @NonNull TextView resultText,
      @NonNull TextView startLiveText, @NonNull TextView titleText) {
    // Each parameter is stored as is. The constructor is private, so bind is the only way in, and
    // its null checks guard every field.
    this.rootView = rootView;
    this.idNumInput = idNumInput;
    this.nameInput = nameInput;
    this.resultImage = resultImage;
    this.failedButtons = failedButtons;
    this.infoDescLayout = infoDescLayout;
    this.infoFormLayout = infoFormLayout;
    this.cancelText = cancelText;
    this.certificateText = certificateText;
    this.failedTipText = failedTipText;
    this.reCertificateText = reCertificateText;
    this.resultText = resultText;
    this.startLiveText = startLiveText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCertificationBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent and is not attached; without a parent, the root's layout params
    // from the layout are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the parent is used only for layout params. addView then attaches the
    // view, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_certification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCertificationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the thirteen steps assigns id before its lookup, so whichever check breaks first
    // leaves that id for the error.
    missingId: {
      id = R.id.etIdNum;
      EditText idNumInput = rootView.findViewById(id);
      if (idNumInput == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText nameInput = rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.ivResultImg;
      ImageView resultImage = rootView.findViewById(id);
      if (resultImage == null) {
        break missingId;
      }

      id = R.id.llFailedBtns;
      LinearLayout failedButtons = rootView.findViewById(id);
      if (failedButtons == null) {
        break missingId;
      }

      id = R.id.llInfoDesc;
      LinearLayout infoDescLayout = rootView.findViewById(id);
      if (infoDescLayout == null) {
        break missingId;
      }

      id = R.id.llInfoForm;
      LinearLayout infoFormLayout = rootView.findViewById(id);
      if (infoFormLayout == null) {
        break missingId;
      }

      // Views are checked top to bottom in this order; if several are missing, only the first
      // one's id is reported.
      id = R.id.tvCancel;
      TextView cancelText = rootView.findViewById(id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tvCertificate;
      TextView certificateText = rootView.findViewById(id);
      if (certificateText == null) {
        break missingId;
      }

      id = R.id.tvFailedTip;
      TextView failedTipText = rootView.findViewById(id);
      if (failedTipText == null) {
        break missingId;
      }

      id = R.id.tvReCertificate;
      TextView reCertificateText = rootView.findViewById(id);
      if (reCertificateText == null) {
        break missingId;
      }

      id = R.id.tvResultText;
      TextView resultText = rootView.findViewById(id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.tvStartLive;
      TextView startLiveText = rootView.findViewById(id);
      if (startLiveText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, and the root cast needs a LinearLayout at the
      // top of the layout.
      return new ActivityCertificationBinding((LinearLayout) rootView, idNumInput, nameInput,
          resultImage, failedButtons, infoDescLayout, infoFormLayout, cancelText, certificateText,
          failedTipText, reCertificateText, resultText, startLiveText, titleText);
    }
    // getResourceName gives the package:type/name form, and both inflate overloads let this
    // exception pass to the caller.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
