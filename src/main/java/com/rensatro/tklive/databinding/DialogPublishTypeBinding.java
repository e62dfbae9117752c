/*
 * Binds the dialog_publish_type layout, whose root is a LinearLayoutCompat, to a close image and
 * two RecyclerViews. inflate creates the layout without attaching it, adds it only when
 * attachToParent is set, and passes the root to bind. bind looks the children up in order and
 * throws on the first absent id, so a returned binding always has every field set.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class DialogPublishTypeBinding implements ViewBinding {
  /**
   * Typed as LinearLayoutCompat rather than LinearLayout, so getRoot returns the AppCompat type
   * and bind casts to it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final RecyclerView leftRv;

  @NonNull
  public final RecyclerView rightRv;

  private DialogPublishTypeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView closeIv, @NonNull RecyclerView leftRv, @NonNull RecyclerView rightRv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.leftRv = leftRv;
    this.rightRv = rightRv;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPublishTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_publish_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPublishTypeBinding bind(@NonNull View rootView) {
    // Carries the id of the current lookup out of the labeled block when a view is missing.
    int id;
    missingId: {
      id = R.id.closeIv;
      ImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.leftRv;
      RecyclerView leftRv = rootView.findViewById(id);
      if (leftRv == null) {
        break missingId;
      }

      id = R.id.rightRv;
      RecyclerView rightRv = rootView.findViewById(id);
      if (rightRv == null) {
        break missingId;
      }

      return new DialogPublishTypeBinding((LinearLayoutCompat) rootView, closeIv, leftRv, rightRv);
    }
    // For example, if leftRv is found but rightRv is not, id still holds R.id.rightRv and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
