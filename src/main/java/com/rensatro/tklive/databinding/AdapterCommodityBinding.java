/*
 * Binds the views of a commodity list item whose root is a ConstraintLayout. inflate creates the
 * layout from R.layout.adapter_commodity and hands it to bind. bind checks twenty child ids in a
 * fixed order and throws a NullPointerException naming the first that is absent. When all are
 * found, the root is cast and a binding is built whose final public fields expose the children.
 * Nothing is changed after construction.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.telmetia.jcx.R;

public final class AdapterCommodityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnManager;

  @NonNull
  public final TextView btnPinUp;

  /**
   * A ConstraintLayout Group: changing its visibility applies to every view it references, not
   * only to the Group itself.
   */
  @NonNull
  public final Group groupCountdown;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ShapeableImageView ivPic;

  @NonNull
  public final ProgressBar pbCountdown;

  @NonNull
  public final ShapeableImageView sellOutMask;

  @NonNull
  public final FlexboxLayout tagsContainer;

  /**
   * A CountdownView rather than a TextView; the layout must declare that class or a subclass for
   * the assignment in bind to work.
   */
  @NonNull
  public final CountdownView tvCountdown;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvEarn;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvMsState;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvSellingPrice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWelfare;

  /**
   * space1 is required by bind and passed in, but it is not stored, so callers have no field for
   * it.
   */
  private AdapterCommodityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnManager, @NonNull TextView btnPinUp, @NonNull Group groupCountdown,
      @NonNull ImageView ivCheck, @NonNull ShapeableImageView ivPic,
      @NonNull ProgressBar pbCountdown, @NonNull ShapeableImageView sellOutMask,
      @NonNull Space space1, @NonNull FlexboxLayout tagsContainer,
      @NonNull CountdownView tvCountdown, @NonNull TextView tvDesc, @NonNull TextView tvEarn,
      @NonNull TextView tvInfo, @NonNull TextView tvMsState, @NonNull TextView tvNo,
      @NonNull TextView tvOriginalPrice, @NonNull TextView tvRate,
      @NonNull TextView tvSellingPrice, @NonNull TextView tvTitle, @NonNull TextView tvWelfare) {
    this.rootView = rootView;
    this.btnManager = btnManager;
    this.btnPinUp = btnPinUp;
    this.groupCountdown = groupCountdown;
    this.ivCheck = ivCheck;
    this.ivPic = ivPic;
    this.pbCountdown = pbCountdown;
    this.sellOutMask = sellOutMask;
    this.tagsContainer = tagsContainer;
    this.tvCountdown = tvCountdown;
    this.tvDesc = tvDesc;
    this.tvEarn = tvEarn;
    this.tvInfo = tvInfo;
    this.tvMsState = tvMsState;
    this.tvNo = tvNo;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvRate = tvRate;
    this.tvSellingPrice = tvSellingPrice;
    this.tvTitle = tvTitle;
    this.tvWelfare = tvWelfare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false so that the inflater uses parent only for layout params,
   * then adds the view itself when asked. With attachToParent true, parent must be non-null or
   * addView throws NullPointerException.
   */
  @NonNull
  public static AdapterCommodityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_commodity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws while the view is already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static AdapterCommodityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // space1 is checked like the exposed views, so removing that Space from the layout makes bind
    // throw even though no field refers to it.
    missingId: {
      id = R.id.btnManager;
      TextView btnManager = rootView.findViewById(id);
      if (btnManager == null) {
        break missingId;
      }

      id = R.id.btnPinUp;
      TextView btnPinUp = rootView.findViewById(id);
      if (btnPinUp == null) {
        break missingId;
      }

      id = R.id.groupCountdown;
      Group groupCountdown = rootView.findViewById(id);
      if (groupCountdown == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      ImageView ivCheck = rootView.findViewById(id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivPic;
      ShapeableImageView ivPic = rootView.findViewById(id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.pbCountdown;
      ProgressBar pbCountdown = rootView.findViewById(id);
      if (pbCountdown == null) {
        break missingId;
      }

      id = R.id.sellOutMask;
      ShapeableImageView sellOutMask = rootView.findViewById(id);
      if (sellOutMask == null) {
        break missingId;
      }

      id = R.id.space1;
      Space space1 = rootView.findViewById(id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.tagsContainer;
      FlexboxLayout tagsContainer = rootView.findViewById(id);
      if (tagsContainer == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      CountdownView tvCountdown = rootView.findViewById(id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvEarn;
      TextView tvEarn = rootView.findViewById(id);
      if (tvEarn == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvMsState;
      TextView tvMsState = rootView.findViewById(id);
      if (tvMsState == null) {
        break missingId;
      }

      id = R.id.tvNo;
      TextView tvNo = rootView.findViewById(id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = rootView.findViewById(id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvRate;
      TextView tvRate = rootView.findViewById(id);
      if (tvRate == null) {
        break missingId;
      }

      id = R.id.tvSellingPrice;
      TextView tvSellingPrice = rootView.findViewById(id);
      if (tvSellingPrice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWelfare;
      TextView tvWelfare = rootView.findViewById(id);
      if (tvWelfare == null) {
        break missingId;
      }

      // The root cast happens only after all twenty lookups succeed. A root that is not a
      // ConstraintLayout therefore throws ClassCastException here, not the missing-view error.
      return new AdapterCommodityBinding((ConstraintLayout) rootView, btnManager, btnPinUp,
          groupCountdown, ivCheck, ivPic, pbCountdown, sellOutMask, space1, tagsContainer,
          tvCountdown, tvDesc, tvEarn, tvInfo, tvMsState, tvNo, tvOriginalPrice, tvRate,
          tvSellingPrice, tvTitle, tvWelfare);
    }
    // id holds the last value assigned before the break, which is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
