/*
 * Binds a live-stream card that combines a cover image, an avatar, name, detail and number text,
 * two background layouts and three nested product views. The bind method checks fourteen ids in a
 * fixed order and throws a NullPointerException naming the first id it cannot find. The product1,
 * product2 and product3 views are wrapped by ItemLiveZbProductBinding.bind, which checks their own
 * ivCover and tvPrice children and throws its own missing-view error. The constructor keeps the
 * found views in public final fields and returns the passed root from getRoot.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemLiveZbBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconWatch;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final CircleImageView avatar;

  /**
   * Each product field is a nested binding, so callers reach its children as product1.cover or
   * product1.price rather than through this class.
   */
  @NonNull
  public final ItemLiveZbProductBinding product1;

  @NonNull
  public final TextView product1Price;

  @NonNull
  public final TextView product1Tv;

  @NonNull
  public final ItemLiveZbProductBinding product2;

  @NonNull
  public final ItemLiveZbProductBinding product3;

  @NonNull
  public final ConstraintLayout transBg;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final ConstraintLayout watchBg;

  private ItemLiveZbBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconTrans,
      @NonNull ImageView iconWatch, @NonNull ConstraintLayout root, @NonNull ImageView cover,
      @NonNull CircleImageView avatar, @NonNull ItemLiveZbProductBinding product1,
      @NonNull TextView product1Price, @NonNull TextView product1Tv,
      @NonNull ItemLiveZbProductBinding product2, @NonNull ItemLiveZbProductBinding product3,
      @NonNull ConstraintLayout transBg, @NonNull TextView detail, @NonNull TextView name,
      @NonNull TextView number, @NonNull TextView trans, @NonNull ConstraintLayout watchBg) {
    this.rootView = rootView;
    this.iconWatch = iconWatch;
    this.cover = cover;
    this.avatar = avatar;
    this.product1 = product1;
    this.product1Price = product1Price;
    this.product1Tv = product1Tv;
    this.product2 = product2;
    this.product3 = product3;
    this.transBg = transBg;
    this.detail = detail;
    this.name = name;
    this.number = number;
    this.watchBg = watchBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveZbBinding bind(@NonNull View rootView) {
    int id;
    // The order of the checks decides which id is reported when several are missing. For example,
    // with both ivCover and tvName absent, only ivCover is named, because it is checked first.
    missingId: {
      id = R.id.iconTrans;
      ImageView iconTrans = rootView.findViewById(id);
      if (iconTrans == null) {
        break missingId;
      }

      id = R.id.iconWatch;
      ImageView iconWatch = rootView.findViewById(id);
      if (iconWatch == null) {
        break missingId;
      }

      // The root is cast only after iconTrans and iconWatch are found; a root of another type
      // gives ClassCastException at this point.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.ivCover;
      // findViewById searches the whole subtree depth-first and returns the first match. If a
      // product child also carries ivCover, the match depends on where that child sits in the view
      // order.
      ImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.ivDrawerAvatar;
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.product1;
      View product1 = rootView.findViewById(id);
      if (product1 == null) {
        break missingId;
      }
      // The nested bind runs before the outer lookups continue. A product view missing its own
      // ivCover or tvPrice therefore throws from the nested class, and later outer ids such as
      // product1Price are never checked.
      ItemLiveZbProductBinding binding_product1 = ItemLiveZbProductBinding.bind(product1);

      id = R.id.product1Price;
      TextView product1Price = rootView.findViewById(id);
      if (product1Price == null) {
        break missingId;
      }

      id = R.id.product1Tv;
      TextView product1Tv = rootView.findViewById(id);
      if (product1Tv == null) {
        break missingId;
      }

      id = R.id.product2;
      View product2 = rootView.findViewById(id);
      if (product2 == null) {
        break missingId;
      }
      ItemLiveZbProductBinding binding_product2 = ItemLiveZbProductBinding.bind(product2);

      id = R.id.product3;
      View product3 = rootView.findViewById(id);
      if (product3 == null) {
        break missingId;
      }
      // The three products are bound one after another, so an error inside product3 comes only
      // after product1 and product2 have bound successfully.
      ItemLiveZbProductBinding binding_product3 = ItemLiveZbProductBinding.bind(product3);

      id = R.id.transBg;
      ConstraintLayout transBg = rootView.findViewById(id);
      if (transBg == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView detail = rootView.findViewById(id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tvNumber;
      TextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.tvTrans;
      TextView trans = rootView.findViewById(id);
      if (trans == null) {
        break missingId;
      }

      id = R.id.watchBg;
      ConstraintLayout watchBg = rootView.findViewById(id);
      if (watchBg == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly, because several
      // neighbouring parameters share a type. Swapping detail and name, for example, would still
      // compile but would fill the wrong fields.
      return new ItemLiveZbBinding((ConstraintLayout) rootView, iconTrans, iconWatch, root, cover,
          avatar, binding_product1, product1Price, product1Tv, binding_product2, binding_product3,
          transBg, detail, name, number, trans, watchBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Uses the id left over from the last assignment before the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
