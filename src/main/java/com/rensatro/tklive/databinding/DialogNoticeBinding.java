/*
 * Binds dialog_notice, a LinearLayout root with a Button btn and two TextViews, tvDesc and
 * tvDesc2. inflate creates the view tree, attaches it if asked, and returns what bind produces.
 * bind checks the three IDs in order and throws, naming the first one that is missing.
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

public final class DialogNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btn;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDesc2;

  private DialogNoticeBinding(@NonNull LinearLayout rootView, @NonNull Button btn,
      @NonNull TextView tvDesc, @NonNull TextView tvDesc2) {
    this.rootView = rootView;
    this.btn = btn;
    this.tvDesc = tvDesc;
    this.tvDesc2 = tvDesc2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own LinearLayout rather than parent. Attaching by
    // hand afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.btn;
      Button btn = rootView.findViewById(id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvDesc2;
      TextView tvDesc2 = rootView.findViewById(id);
      if (tvDesc2 == null) {
        break missingId;
      }

      // Reached only when btn, tvDesc and tvDesc2 were all found. A root that is not a
      // LinearLayout fails this cast.
      return new DialogNoticeBinding((LinearLayout) rootView, btn, tvDesc, tvDesc2);
    }
    // With btn and tvDesc found but tvDesc2 missing, id was last set to R.id.tvDesc2, so the
    // message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
