/*
 * Connects the views of the fragment_video_material layout to typed fields, so callers avoid
 * repeated lookups. inflate builds the view tree from the layout resource and hands its root to
 * bind. bind finds each required child by id and stops at the first one not found; when all are
 * found, it builds the binding through the private constructor. The fields are assigned once and
 * only read afterwards, so a binding stays tied to the single view tree it was built from.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.zagum.expandicon.ExpandIconView;
import com.telmetia.jcx.R;

public final class FragmentVideoMaterialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExpandIconView ivArrow;

  @NonNull
  public final Layer layerMerchant;

  @NonNull
  public final Layer layerWXPublish;

  @NonNull
  public final RecyclerView rvWXPublish;

  @NonNull
  public final TextView tvMerchant;

  @NonNull
  public final View viewGetVideo;

  @NonNull
  public final View viewTitle;

  /**
   * Only reached from bind after every lookup has succeeded, so each argument is non-null. The
   * root is the same view that bind received, cast to ConstraintLayout.
   */
  private FragmentVideoMaterialBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iv1,
      @NonNull ExpandIconView ivArrow, @NonNull Layer layerMerchant,
      @NonNull Layer layerWXPublish, @NonNull RecyclerView rvWXPublish, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView tvMerchant, @NonNull TextView tvWXPublish,
      @NonNull View viewGetVideo, @NonNull View viewTitle) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.layerMerchant = layerMerchant;
    this.layerWXPublish = layerWXPublish;
    this.rvWXPublish = rvWXPublish;
    this.tvMerchant = tvMerchant;
    this.viewGetVideo = viewGetVideo;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent for the root's layout parameters without adding
    // the root to it. Attaching is done by the next lines instead, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_video_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoMaterialBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing id is reported.
    int id;
    // A labeled block lets each failed lookup jump past the constructor call straight to the error
    // path, with id still holding the id that failed. For example, if ivArrow is absent, id equals
    // R.id.ivArrow when the break runs.
    missingId: {
      id = R.id.iv1;
      ImageView iv1 = rootView.findViewById(id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ExpandIconView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.layerMerchant;
      Layer layerMerchant = rootView.findViewById(id);
      if (layerMerchant == null) {
        break missingId;
      }

      id = R.id.layerWXPublish;
      Layer layerWXPublish = rootView.findViewById(id);
      if (layerWXPublish == null) {
        break missingId;
      }

      id = R.id.rvWXPublish;
      RecyclerView rvWXPublish = rootView.findViewById(id);
      if (rvWXPublish == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tvMerchant;
      TextView tvMerchant = rootView.findViewById(id);
      if (tvMerchant == null) {
        break missingId;
      }

      id = R.id.tvWXPublish;
      TextView tvWXPublish = rootView.findViewById(id);
      if (tvWXPublish == null) {
        break missingId;
      }

      id = R.id.viewGetVideo;
      View viewGetVideo = rootView.findViewById(id);
      if (viewGetVideo == null) {
        break missingId;
      }

      id = R.id.viewTitle;
      View viewTitle = rootView.findViewById(id);
      if (viewTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout, even
      // when all eleven children were found.
      return new FragmentVideoMaterialBinding((ConstraintLayout) rootView, iv1, ivArrow,
          layerMerchant, layerWXPublish, rvWXPublish, tv1, tv2, tvMerchant, tvWXPublish,
          viewGetVideo, viewTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // absent view rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
