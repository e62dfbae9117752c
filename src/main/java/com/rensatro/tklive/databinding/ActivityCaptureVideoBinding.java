/*
 * Inflates the capture-video layout under a constraint-layout root and keeps its execute text,
 * link input and two images as final fields. Both inflate overloads lead to bind, which requires
 * five views by id. bind throws, naming the first missing view, and runs the constructor only when
 * all five are found.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ActivityCaptureVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView executeButton;

  @NonNull
  public final EditText linkInput;

  /**
   * iv1 and iv2 map to firstImage and secondImage in that order; swapping the ids in bind swaps
   * which image each field refers to.
   */
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  private ActivityCaptureVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView executeButton, @NonNull EditText linkInput, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull TextView tipsText) {
    this.rootView = rootView;
    this.executeButton = executeButton;
    this.linkInput = linkInput;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaptureVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaptureVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation so the parent only shapes layout params. The manual
    // addView means attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_capture_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaptureVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes id first, so breaking out leaves the id of the view that was not found.
    missingId: {
      id = R.id.btnExecute;
      TextView executeButton = rootView.findViewById(id);
      if (executeButton == null) {
        break missingId;
      }

      id = R.id.etLink;
      EditText linkInput = rootView.findViewById(id);
      if (linkInput == null) {
        break missingId;
      }

      id = R.id.iv1;
      ImageView firstImage = rootView.findViewById(id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.iv2;
      ImageView secondImage = rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tipsText = rootView.findViewById(id);
      if (tipsText == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout as the layout's root.
      return new ActivityCaptureVideoBinding((ConstraintLayout) rootView, executeButton, linkInput,
          firstImage, secondImage, tipsText);
    }
    // The message holds the resource's full package:type/name, taken from the view's own
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
