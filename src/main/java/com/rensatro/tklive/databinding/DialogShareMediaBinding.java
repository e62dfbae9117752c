/*
 * Gives typed, final references to the views of the dialog_share_media layout so callers reach
 * them without their own lookups. inflate builds the layout, attaches it to a parent only on
 * request, and hands the inflated root to bind. bind finds each required id under that root in a
 * fixed order and casts it. It then either passes every view to the private constructor or throws,
 * naming the first id it could not find. Most views come in three parallel sets (no suffix, suffix
 * 1 and suffix 2), each holding a check box, a ConstraintLayout, avatar, picture, product and QR
 * images, two LinearLayouts and name, content, preview and price texts.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.telmetia.jcx.R;

/**
 * Implements ViewBinding through getRoot; instances cannot change after construction, since every
 * field is final and nothing reassigns them.
 */
public final class DialogShareMediaBinding implements ViewBinding {
  /**
   * Kept so getRoot can return the view bind was given; holding the binding keeps that whole view
   * tree reachable.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind casts this id to TextView, so a Button, which extends TextView, also fits here.
   */
  @NonNull
  public final TextView btnCancel;

  /**
   * Typed as plain View, so bind accepts whatever view class the layout declares at this id and no
   * cast can fail for it.
   */
  @NonNull
  public final View btnCustom;

  @NonNull
  public final LinearLayout btnSave;

  @NonNull
  public final LinearLayout btnWX;

  @NonNull
  public final LinearLayout btnWXCircle;

  /**
   * One check box per parallel set; bind requires all three, so a layout with fewer sets cannot be
   * bound by this class.
   */
  @NonNull
  public final CheckBox ckBtn;

  @NonNull
  public final CheckBox ckBtn1;

  @NonNull
  public final CheckBox ckBtn2;

  /**
   * One ConstraintLayout per set, cast exactly in bind; another container class at these ids fails
   * that cast.
   */
  @NonNull
  public final ConstraintLayout ctPreview;

  @NonNull
  public final ConstraintLayout ctPreview1;

  @NonNull
  public final ConstraintLayout ctPreview2;

  /**
   * A FrameLayout distinct from rootView, found by its own id under the root.
   */
  @NonNull
  public final FrameLayout flPreview;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatar1;

  @NonNull
  public final ImageView ivAvatar2;

  /**
   * The only Material view here; bind casts to ShapeableImageView, so a plain ImageView at this id
   * in the layout makes bind throw ClassCastException.
   */
  @NonNull
  public final ShapeableImageView ivClosePreview;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final ImageView ivPic1;

  @NonNull
  public final ImageView ivPic2;

  @NonNull
  public final ImageView ivProudct;

  @NonNull
  public final ImageView ivProudct1;

  @NonNull
  public final ImageView ivProudct2;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final ImageView ivQr1;

  @NonNull
  public final ImageView ivQr2;

  @NonNull
  public final LinearLayout llSelector;

  /**
   * Two LinearLayouts per set, priceBg and productItemBg, both cast exactly in bind.
   */
  @NonNull
  public final LinearLayout priceBg;

  @NonNull
  public final LinearLayout priceBg1;

  @NonNull
  public final LinearLayout priceBg2;

  @NonNull
  public final LinearLayout productItemBg;

  @NonNull
  public final LinearLayout productItemBg1;

  @NonNull
  public final LinearLayout productItemBg2;

  /**
   * The binding sets no adapter or layout manager on this list; whatever it shows must be
   * configured by the caller after bind.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvName1;

  @NonNull
  public final TextView tvName2;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvPreview1;

  @NonNull
  public final TextView tvPreview2;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPrice1;

  @NonNull
  public final TextView tvPrice2;

  /**
   * Private, so every instance comes from bind, and every field it sets has already been checked
   * non-null there.
   */
  private DialogShareMediaBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
      @NonNull View btnCustom, @NonNull LinearLayout btnSave, @NonNull LinearLayout btnWX,
      @NonNull LinearLayout btnWXCircle, @NonNull CheckBox ckBtn, @NonNull CheckBox ckBtn1,
      @NonNull CheckBox ckBtn2, @NonNull ConstraintLayout ctPreview,
      @NonNull ConstraintLayout ctPreview1, @NonNull ConstraintLayout ctPreview2,
      @NonNull FrameLayout flPreview, @NonNull ImageView ivAvatar, @NonNull ImageView ivAvatar1,
      @NonNull ImageView ivAvatar2, @NonNull ShapeableImageView ivClosePreview,
      @NonNull ImageView ivPic, @NonNull ImageView ivPic1, @NonNull ImageView ivPic2,
      @NonNull ImageView ivPreviewLogo, @NonNull ImageView ivPreviewLogo1,
      @NonNull ImageView ivPreviewLogo2, @NonNull ImageView ivProudct, @NonNull ImageView ivProudct1,
      @NonNull ImageView ivProudct2, @NonNull ImageView ivQr, @NonNull ImageView ivQr1,
      @NonNull ImageView ivQr2, @NonNull LinearLayout llSelector, @NonNull LinearLayout priceBg,
      @NonNull LinearLayout priceBg1, @NonNull LinearLayout priceBg2,
      @NonNull LinearLayout productItemBg, @NonNull LinearLayout productItemBg1,
      @NonNull LinearLayout productItemBg2, @NonNull RecyclerView rv, @NonNull TextView tvContent,
      @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvName,
      @NonNull TextView tvName1, @NonNull TextView tvName2, @NonNull TextView tvPreview,
      @NonNull TextView tvPreview1, @NonNull TextView tvPreview2, @NonNull TextView tvPrice,
      @NonNull TextView tvPrice1, @NonNull TextView tvPrice2) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCustom = btnCustom;
    this.btnSave = btnSave;
    this.btnWX = btnWX;
    this.btnWXCircle = btnWXCircle;
    this.ckBtn = ckBtn;
    this.ckBtn1 = ckBtn1;
    this.ckBtn2 = ckBtn2;
    this.ctPreview = ctPreview;
    this.ctPreview1 = ctPreview1;
    this.ctPreview2 = ctPreview2;
    this.flPreview = flPreview;
    this.ivAvatar = ivAvatar;
    this.ivAvatar1 = ivAvatar1;
    this.ivAvatar2 = ivAvatar2;
    this.ivClosePreview = ivClosePreview;
    this.ivPic = ivPic;
    this.ivPic1 = ivPic1;
    this.ivPic2 = ivPic2;
    this.ivProudct = ivProudct;
    this.ivProudct1 = ivProudct1;
    this.ivProudct2 = ivProudct2;
    this.ivQr = ivQr;
    this.ivQr1 = ivQr1;
    this.ivQr2 = ivQr2;
    this.llSelector = llSelector;
    this.priceBg = priceBg;
    this.priceBg1 = priceBg1;
    this.priceBg2 = priceBg2;
    this.productItemBg = productItemBg;
    this.productItemBg1 = productItemBg1;
    this.productItemBg2 = productItemBg2;
    this.rv = rv;
    this.tvContent = tvContent;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvName = tvName;
    this.tvName1 = tvName1;
    this.tvName2 = tvName2;
    this.tvPreview = tvPreview;
    this.tvPreview1 = tvPreview1;
    this.tvPreview2 = tvPreview2;
    this.tvPrice = tvPrice;
    this.tvPrice1 = tvPrice1;
    this.tvPrice2 = tvPrice2;
  }

  /**
   * Returns the same FrameLayout on every call, the one bind received and cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent,
   * parent.addView throws NullPointerException.
   */
  @NonNull
  public static DialogShareMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params, and
    // makes inflate return the layout's own root instead of the parent, which is what bind must
    // receive.
    View root = inflater.inflate(R.layout.dialog_share_media, parent, false);
    // With false the returned root has no parent, so the caller may add it elsewhere, for instance
    // as a dialog's content view.
    if (attachToParent) {
      // Attaching by hand after inflation keeps the returned root the same in both cases.
      parent.addView(root);
    }
    // bind reruns every id check on the new root, so a layout file lacking any required id fails
    // right here at inflate.
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, not only one from inflate, as long as
   * rootView is itself a FrameLayout.
   */
  @NonNull
  public static DialogShareMediaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in the listed order and stop at the first gap: if btnSave and rv were both
    // absent, id would hold R.id.btnSave, the third id tried, and rv would never be searched.
    missingId: {
      id = R.id.btnCancel;
      // findViewById searches rootView and its descendants; a view found under the right id but of
      // another class fails this cast with ClassCastException instead of reaching the null check.
      TextView btnCancel = (TextView) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCustom;
      View btnCustom = rootView.findViewById(id);
      if (btnCustom == null) {
        break missingId;
      }

      id = R.id.btnSave;
      LinearLayout btnSave = (LinearLayout) rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnWX;
      LinearLayout btnWX = (LinearLayout) rootView.findViewById(id);
      if (btnWX == null) {
        break missingId;
      }

      id = R.id.btnWXCircle;
      LinearLayout btnWXCircle = (LinearLayout) rootView.findViewById(id);
      if (btnWXCircle == null) {
        break missingId;
      }

      id = R.id.ckBtn;
      CheckBox ckBtn = (CheckBox) rootView.findViewById(id);
      if (ckBtn == null) {
        break missingId;
      }

      id = R.id.ckBtn1;
      CheckBox ckBtn1 = (CheckBox) rootView.findViewById(id);
      if (ckBtn1 == null) {
        break missingId;
      }

      id = R.id.ckBtn2;
      CheckBox ckBtn2 = (CheckBox) rootView.findViewById(id);
      if (ckBtn2 == null) {
        break missingId;
      }

      id = R.id.ctPreview;
      ConstraintLayout ctPreview = (ConstraintLayout) rootView.findViewById(id);
      if (ctPreview == null) {
        break missingId;
      }

      id = R.id.ctPreview1;
      ConstraintLayout ctPreview1 = (ConstraintLayout) rootView.findViewById(id);
      if (ctPreview1 == null) {
        break missingId;
      }

      id = R.id.ctPreview2;
      ConstraintLayout ctPreview2 = (ConstraintLayout) rootView.findViewById(id);
      if (ctPreview2 == null) {
        break missingId;
      }

      id = R.id.flPreview;
      FrameLayout flPreview = (FrameLayout) rootView.findViewById(id);
      if (flPreview == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = (ImageView) rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivAvatar1;
      ImageView ivAvatar1 = (ImageView) rootView.findViewById(id);
      if (ivAvatar1 == null) {
        break missingId;
      }

      id = R.id.ivAvatar2;
      ImageView ivAvatar2 = (ImageView) rootView.findViewById(id);
      if (ivAvatar2 == null) {
        break missingId;
      }

      id = R.id.ivClosePreview;
      ShapeableImageView ivClosePreview = (ShapeableImageView) rootView.findViewById(id);
      if (ivClosePreview == null) {
        break missingId;
      }

      id = R.id.ivPic;
      ImageView ivPic = (ImageView) rootView.findViewById(id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.ivPic1;
      ImageView ivPic1 = (ImageView) rootView.findViewById(id);
      if (ivPic1 == null) {
        break missingId;
      }

      id = R.id.ivPic2;
      ImageView ivPic2 = (ImageView) rootView.findViewById(id);
      if (ivPic2 == null) {
        break missingId;
      }

      // These three image views are required like every other id here; any of them missing makes
      // bind throw.
      id = R.id.ivPreviewLogo;
      ImageView ivPreviewLogo = (ImageView) rootView.findViewById(id);
      if (ivPreviewLogo == null) {
        break missingId;
      }

      id = R.id.ivPreviewLogo1;
      ImageView ivPreviewLogo1 = (ImageView) rootView.findViewById(id);
      if (ivPreviewLogo1 == null) {
        break missingId;
      }

      id = R.id.ivPreviewLogo2;
      ImageView ivPreviewLogo2 = (ImageView) rootView.findViewById(id);
      if (ivPreviewLogo2 == null) {
        break missingId;
      }

      id = R.id.ivProudct;
      ImageView ivProudct = (ImageView) rootView.findViewById(id);
      if (ivProudct == null) {
        break missingId;
      }

      id = R.id.ivProudct1;
      ImageView ivProudct1 = (ImageView) rootView.findViewById(id);
      if (ivProudct1 == null) {
        break missingId;
      }

      id = R.id.ivProudct2;
      ImageView ivProudct2 = (ImageView) rootView.findViewById(id);
      if (ivProudct2 == null) {
        break missingId;
      }

      id = R.id.ivQr;
      ImageView ivQr = (ImageView) rootView.findViewById(id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.ivQr1;
      ImageView ivQr1 = (ImageView) rootView.findViewById(id);
      if (ivQr1 == null) {
        break missingId;
      }

      id = R.id.ivQr2;
      ImageView ivQr2 = (ImageView) rootView.findViewById(id);
      if (ivQr2 == null) {
        break missingId;
      }

      id = R.id.llSelector;
      LinearLayout llSelector = (LinearLayout) rootView.findViewById(id);
      if (llSelector == null) {
        break missingId;
      }

      id = R.id.priceBg;
      LinearLayout priceBg = (LinearLayout) rootView.findViewById(id);
      if (priceBg == null) {
        break missingId;
      }

      id = R.id.priceBg1;
      LinearLayout priceBg1 = (LinearLayout) rootView.findViewById(id);
      if (priceBg1 == null) {
        break missingId;
      }

      id = R.id.priceBg2;
      LinearLayout priceBg2 = (LinearLayout) rootView.findViewById(id);
      if (priceBg2 == null) {
        break missingId;
      }

      id = R.id.productItemBg;
      LinearLayout productItemBg = (LinearLayout) rootView.findViewById(id);
      if (productItemBg == null) {
        break missingId;
      }

      id = R.id.productItemBg1;
      LinearLayout productItemBg1 = (LinearLayout) rootView.findViewById(id);
      if (productItemBg1 == null) {
        break missingId;
      }

      id = R.id.productItemBg2;
      LinearLayout productItemBg2 = (LinearLayout) rootView.findViewById(id);
      if (productItemBg2 == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = (RecyclerView) rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = (TextView) rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvContent1;
      TextView tvContent1 = (TextView) rootView.findViewById(id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tvContent2;
      TextView tvContent2 = (TextView) rootView.findViewById(id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvName1;
      TextView tvName1 = (TextView) rootView.findViewById(id);
      if (tvName1 == null) {
        break missingId;
      }

      id = R.id.tvName2;
      TextView tvName2 = (TextView) rootView.findViewById(id);
      if (tvName2 == null) {
        break missingId;
      }

      id = R.id.tvPreview;
      TextView tvPreview = (TextView) rootView.findViewById(id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tvPreview1;
      TextView tvPreview1 = (TextView) rootView.findViewById(id);
      if (tvPreview1 == null) {
        break missingId;
      }

      id = R.id.tvPreview2;
      TextView tvPreview2 = (TextView) rootView.findViewById(id);
      if (tvPreview2 == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = (TextView) rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPrice1;
      TextView tvPrice1 = (TextView) rootView.findViewById(id);
      if (tvPrice1 == null) {
        break missingId;
      }

      id = R.id.tvPrice2;
      TextView tvPrice2 = (TextView) rootView.findViewById(id);
      if (tvPrice2 == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast of rootView to FrameLayout happens just
      // here, so a root of another class fails after every child was found.
      return new DialogShareMediaBinding((FrameLayout) rootView, btnCancel, btnCustom, btnSave,
          btnWX, btnWXCircle, ckBtn, ckBtn1, ckBtn2, ctPreview, ctPreview1, ctPreview2, flPreview,
          ivAvatar, ivAvatar1, ivAvatar2, ivClosePreview, ivPic, ivPic1, ivPic2, ivPreviewLogo,
          ivPreviewLogo1, ivPreviewLogo2, ivProudct, ivProudct1, ivProudct2, ivQr, ivQr1, ivQr2,
          llSelector, priceBg, priceBg1, priceBg2, productItemBg, productItemBg1, productItemBg2,
          rv, tvContent, tvContent1, tvContent2, tvName, tvName1, tvName2, tvPreview, tvPreview1,
          tvPreview2, tvPrice, tvPrice1, tvPrice2);
    }
    // Reached only through a break, so id is the first missing id; getResourceName turns it into a
    // readable name ending in id/ and the entry, e.g. id/btnSave.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is appended to the fixed prefix, so the message names the layout entry
    // that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
