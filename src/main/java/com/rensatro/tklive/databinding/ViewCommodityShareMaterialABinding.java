/*
 * Keeps direct references to the views of the view_commodity_share_material_a layout: avatar,
 * recommendation text, the picture area with three small image slots, name, price, original price
 * and subsidy texts, the specs and bottom containers, and the QR code. inflate builds the layout
 * and passes its root to bind, which looks up seventeen views by id in declaration order and hands
 * them to the private constructor. All three small image slots are required, whatever number of
 * pictures a caller later shows. The first id not found ends bind with a NullPointerException
 * naming it.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.telmetia.jcx.R;

/**
 * Binding for view_commodity_share_material_a. Commodity share card A: recommendation, pictures
 * (or three small ones), price, specs and QR code.
 */
public final class ViewCommodityShareMaterialABinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvRecommend;

  @NonNull
  public final LinearLayout layoutPictures;

  @NonNull
  public final LinearLayout layoutSmallImages;

  /**
   * Each small image slot is a FrameLayout paired with its ImageView, and bind requires both parts
   * of all three pairs.
   */
  @NonNull
  public final FrameLayout layoutSmallImage1;

  @NonNull
  public final ImageView ivSmallImage1;

  @NonNull
  public final FrameLayout layoutSmallImage2;

  @NonNull
  public final ImageView ivSmallImage2;

  @NonNull
  public final FrameLayout layoutSmallImage3;

  @NonNull
  public final ImageView ivSmallImage3;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvHelpSubsidy;

  /**
   * Typed as LinearLayout; bind assigns the lookup to this type, so a view with this id of another
   * class throws ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutSpecs;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final ImageView ivQrCode;

  /**
   * Called only from bind, after all seventeen lookups have returned non-null views, so every
   * field is set once and is never null.
   */
  private ViewCommodityShareMaterialABinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAvatar,
      @NonNull TextView tvRecommend,
      @NonNull LinearLayout layoutPictures,
      @NonNull LinearLayout layoutSmallImages,
      @NonNull FrameLayout layoutSmallImage1,
      @NonNull ImageView ivSmallImage1,
      @NonNull FrameLayout layoutSmallImage2,
      @NonNull ImageView ivSmallImage2,
      @NonNull FrameLayout layoutSmallImage3,
      @NonNull ImageView ivSmallImage3,
      @NonNull TextView tvName,
      @NonNull TextView tvPrice,
      @NonNull TextView tvOriginalPrice,
      @NonNull TextView tvHelpSubsidy,
      @NonNull LinearLayout layoutSpecs,
      @NonNull LinearLayout layoutBottom,
      @NonNull ImageView ivQrCode) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvRecommend = tvRecommend;
    this.layoutPictures = layoutPictures;
    this.layoutSmallImages = layoutSmallImages;
    this.layoutSmallImage1 = layoutSmallImage1;
    this.ivSmallImage1 = ivSmallImage1;
    this.layoutSmallImage2 = layoutSmallImage2;
    this.ivSmallImage2 = ivSmallImage2;
    this.layoutSmallImage3 = layoutSmallImage3;
    this.ivSmallImage3 = ivSmallImage3;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvHelpSubsidy = tvHelpSubsidy;
    this.layoutSpecs = layoutSpecs;
    this.layoutBottom = layoutBottom;
    this.ivQrCode = ivQrCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommodityShareMaterialABinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root has no container layout parameters and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommodityShareMaterialABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only supplies layout parameters, and
    // attaching is done below by addView.
    View root = inflater.inflate(R.layout.view_commodity_share_material_a, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommodityShareMaterialABinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break leaves id at the missing view; if
    // layoutSmallImage2 is absent, the seventh lookup breaks with id equal to
    // R.id.layoutSmallImage2 and the ten lookups after it never run.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvRecommend;
      TextView tvRecommend = rootView.findViewById(id);
      if (tvRecommend == null) {
        break missingId;
      }

      id = R.id.layoutPictures;
      LinearLayout layoutPictures = rootView.findViewById(id);
      if (layoutPictures == null) {
        break missingId;
      }

      id = R.id.layoutSmallImages;
      LinearLayout layoutSmallImages = rootView.findViewById(id);
      if (layoutSmallImages == null) {
        break missingId;
      }

      id = R.id.layoutSmallImage1;
      FrameLayout layoutSmallImage1 = rootView.findViewById(id);
      if (layoutSmallImage1 == null) {
        break missingId;
      }

      id = R.id.ivSmallImage1;
      ImageView ivSmallImage1 = rootView.findViewById(id);
      if (ivSmallImage1 == null) {
        break missingId;
      }

      id = R.id.layoutSmallImage2;
      FrameLayout layoutSmallImage2 = rootView.findViewById(id);
      if (layoutSmallImage2 == null) {
        break missingId;
      }

      id = R.id.ivSmallImage2;
      ImageView ivSmallImage2 = rootView.findViewById(id);
      if (ivSmallImage2 == null) {
        break missingId;
      }

      id = R.id.layoutSmallImage3;
      FrameLayout layoutSmallImage3 = rootView.findViewById(id);
      if (layoutSmallImage3 == null) {
        break missingId;
      }

      id = R.id.ivSmallImage3;
      ImageView ivSmallImage3 = rootView.findViewById(id);
      if (ivSmallImage3 == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = rootView.findViewById(id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvHelpSubsidy;
      TextView tvHelpSubsidy = rootView.findViewById(id);
      if (tvHelpSubsidy == null) {
        break missingId;
      }

      id = R.id.layoutSpecs;
      LinearLayout layoutSpecs = rootView.findViewById(id);
      if (layoutSpecs == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = rootView.findViewById(id);
      if (ivQrCode == null) {
        break missingId;
      }

      // Reached only when all seventeen views were found; the cast still throws ClassCastException
      // if the root is not a LinearLayout.
      return new ViewCommodityShareMaterialABinding((LinearLayout) rootView,
          ivAvatar,
          tvRecommend,
          layoutPictures,
          layoutSmallImages,
          layoutSmallImage1,
          ivSmallImage1,
          layoutSmallImage2,
          ivSmallImage2,
          layoutSmallImage3,
          ivSmallImage3,
          tvName,
          tvPrice,
          tvOriginalPrice,
          tvHelpSubsidy,
          layoutSpecs,
          layoutBottom,
          ivQrCode);
    }
    // getResourceName turns the stored id into its resource name, so the exception names the first
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
