/*
 * Binds the views of a material list item whose root is a LinearLayout. bind casts the root first,
 * then resolves sixteen child ids one by one. The first absent id ends the search, and its
 * resource name goes into a NullPointerException; a full match yields a set of final public view
 * fields. Several children use Material or third-party types (ShapeableImageView, NineGridView),
 * so each view in the layout must be that type or a subclass, or the typed assignment in bind
 * throws ClassCastException.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.lzy.ninegrid.NineGridView;
import com.telmetia.jcx.R;

public final class AdapterAllMaterialBinding implements ViewBinding {
  /**
   * Holds the root passed to bind, and getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgProduct;

  @NonNull
  public final ShapeableImageView imgVideo;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final LinearLayout productBg;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDianzan;

  @NonNull
  public final TextView tvLiulan;

  @NonNull
  public final TextView tvProductMoney;

  @NonNull
  public final TextView tvProductTitle;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvXiazai;

  @NonNull
  public final TextView tvZhuanfa;

  @NonNull
  public final FrameLayout videoBg2;

  /**
   * A NineGridView from the ninegrid library; this class only holds the reference and sets no
   * content on it.
   */
  @NonNull
  public final NineGridView viewImages;

  /**
   * Receives the root twice, as rootView and as root. Only the first is stored, so the second
   * argument has no effect.
   */
  private AdapterAllMaterialBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull ImageView imgProduct,
      @NonNull ShapeableImageView imgVideo, @NonNull ShapeableImageView ivAvatar,
      @NonNull LinearLayout productBg, @NonNull TextView tvContent, @NonNull TextView tvDianzan,
      @NonNull TextView tvLiulan, @NonNull TextView tvProductMoney,
      @NonNull TextView tvProductTitle, @NonNull TextView tvTag, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull TextView tvXiazai, @NonNull TextView tvZhuanfa,
      @NonNull FrameLayout videoBg2, @NonNull NineGridView viewImages) {
    this.rootView = rootView;
    this.imgProduct = imgProduct;
    this.imgVideo = imgVideo;
    this.ivAvatar = ivAvatar;
    this.productBg = productBg;
    this.tvContent = tvContent;
    this.tvDianzan = tvDianzan;
    this.tvLiulan = tvLiulan;
    this.tvProductMoney = tvProductMoney;
    this.tvProductTitle = tvProductTitle;
    this.tvTag = tvTag;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvXiazai = tvXiazai;
    this.tvZhuanfa = tvZhuanfa;
    this.videoBg2 = videoBg2;
    this.viewImages = viewImages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAllMaterialBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException even when every child id exists.
    LinearLayout root = (LinearLayout) rootView;
    // Breaks out with the id of the first missing view.
    int id;
    // Lookup order decides which id is reported: if tvTag and tvTime were both absent, the message
    // would name tvTag, since its check comes first.
    missingId: {
      id = R.id.imgProduct;
      ImageView imgProduct = rootView.findViewById(id);
      if (imgProduct == null) {
        break missingId;
      }

      id = R.id.imgVideo;
      ShapeableImageView imgVideo = rootView.findViewById(id);
      if (imgVideo == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.productBg;
      LinearLayout productBg = rootView.findViewById(id);
      if (productBg == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDianzan;
      TextView tvDianzan = rootView.findViewById(id);
      if (tvDianzan == null) {
        break missingId;
      }

      id = R.id.tvLiulan;
      TextView tvLiulan = rootView.findViewById(id);
      if (tvLiulan == null) {
        break missingId;
      }

      id = R.id.tvProductMoney;
      TextView tvProductMoney = rootView.findViewById(id);
      if (tvProductMoney == null) {
        break missingId;
      }

      id = R.id.tvProductTitle;
      TextView tvProductTitle = rootView.findViewById(id);
      if (tvProductTitle == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = rootView.findViewById(id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvXiazai;
      TextView tvXiazai = rootView.findViewById(id);
      if (tvXiazai == null) {
        break missingId;
      }

      id = R.id.tvZhuanfa;
      TextView tvZhuanfa = rootView.findViewById(id);
      if (tvZhuanfa == null) {
        break missingId;
      }

      id = R.id.videoBg2;
      FrameLayout videoBg2 = rootView.findViewById(id);
      if (videoBg2 == null) {
        break missingId;
      }

      id = R.id.viewImages;
      NineGridView viewImages = rootView.findViewById(id);
      if (viewImages == null) {
        break missingId;
      }

      // The same root object fills both the rootView and root parameters.
      return new AdapterAllMaterialBinding(root, root, imgProduct, imgVideo, ivAvatar,
          productBg, tvContent, tvDianzan, tvLiulan, tvProductMoney, tvProductTitle, tvTag, tvTime,
          tvTitle, tvXiazai, tvZhuanfa, videoBg2, viewImages);
    }
    // getResourceName turns the numeric id into its full resource name for the message. This line
    // runs only after a break, so id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
