/*
 * Wraps a points record row with seven TextViews under a ConstraintLayout root. The bind method
 * checks eight ids in order, starting with goldBg and then the text views from tvDesc through
 * tvTime. It throws a NullPointerException naming the first id that cannot be found. The seven
 * text views become public final fields, and getRoot returns the passed root.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

/**
 * Callers fill a row by writing to the public text fields, for example gold and goldPrefix
 * together for an amount line.
 */
public final class ItemPointCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final TextView gold;

  @NonNull
  public final TextView goldName;

  @NonNull
  public final TextView goldPrefix;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView time;

  private ItemPointCellBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout goldBg,
      @NonNull TextView desc, @NonNull TextView countdown, @NonNull TextView gold,
      @NonNull TextView goldName, @NonNull TextView goldPrefix, @NonNull TextView name,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.desc = desc;
    this.countdown = countdown;
    this.gold = gold;
    this.goldName = goldName;
    this.goldPrefix = goldPrefix;
    this.name = name;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointCellBinding bind(@NonNull View rootView) {
    int id;
    // goldBg is checked first, so a layout without it fails even when all seven text views exist,
    // and the message names goldBg.
    missingId: {
      id = R.id.goldBg;
      LinearLayout goldBg = rootView.findViewById(id);
      if (goldBg == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView desc = rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.tvDjs;
      // The countdown field is filled from the view with id tvDjs; the field name and the id
      // differ, so search for tvDjs when editing the layout.
      TextView countdown = rootView.findViewById(id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.tvGold;
      TextView gold = rootView.findViewById(id);
      if (gold == null) {
        break missingId;
      }

      id = R.id.tvGoldName;
      TextView goldName = rootView.findViewById(id);
      if (goldName == null) {
        break missingId;
      }

      // goldPrefix comes from tvGoldPre; the field name and the id differ here as well.
      id = R.id.tvGoldPre;
      TextView goldPrefix = rootView.findViewById(id);
      if (goldPrefix == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Because seven of them are
      // TextViews, reordering them would compile but would silently swap which text each field
      // points to.
      return new ItemPointCellBinding((ConstraintLayout) rootView, goldBg, desc, countdown, gold,
          goldName, goldPrefix, name, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name from getResourceName gives the id with its package and type, which locates
    // the layout entry to fix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
