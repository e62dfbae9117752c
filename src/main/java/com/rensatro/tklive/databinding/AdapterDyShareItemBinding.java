/*
 * Binds the views of a share list item whose root is a FrameLayout. bind looks up twenty-five
 * child ids in a fixed order and casts the root partway through. The first absent id is reported
 * by resource name in a NullPointerException. A full match yields a binding whose final public
 * fields expose the children, including a RecyclerView and a MarqueeView that this class only
 * references. The root also serves as shareBg2, so the same object reaches the constructor twice.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.telmetia.jcx.R;
import com.sunfusheng.marqueeview.MarqueeView;

public final class AdapterDyShareItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final ImageView imgHead;

  @NonNull
  public final ShapeableImageView imgVideo;

  /**
   * A MarqueeView from the marqueeview library; the layout must declare it or a subclass for the
   * typed assignment in bind to work.
   */
  @NonNull
  public final MarqueeView marqueeView;

  /**
   * Read from the id progress_bar_h. The field name differs from the id, so searching the layout
   * for progressBarH finds nothing.
   */
  @NonNull
  public final ProgressBar progressBarH;

  @NonNull
  public final LinearLayout shareArea;

  @NonNull
  public final ImageView shareFlag;

  /**
   * A RecyclerView nested in the item; this binding sets neither its adapter nor its layout
   * manager.
   */
  @NonNull
  public final RecyclerView tableView;

  @NonNull
  public final LinearLayout timeBg;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvHour;

  @NonNull
  public final TextView tvMerchant;

  @NonNull
  public final TextView tvMin;

  @NonNull
  public final TextView tvPoint;

  @NonNull
  public final TextView tvPoint1;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final TextView tvShareCnt;

  @NonNull
  public final TextView tvShareGold;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeDesc;

  @NonNull
  public final TextView tvTopic;

  @NonNull
  public final TextView tvVideoBottom;

  /**
   * cellBg, shareBg2 and videoBg are required arguments but are not stored, and shareBg2 is the
   * same object as rootView.
   */
  private AdapterDyShareItemBinding(@NonNull FrameLayout rootView, @NonNull Button btnShare,
      @NonNull FrameLayout cellBg, @NonNull ImageView imgHead, @NonNull ShapeableImageView imgVideo,
      @NonNull MarqueeView marqueeView, @NonNull ProgressBar progressBarH,
      @NonNull LinearLayout shareArea, @NonNull FrameLayout shareBg2, @NonNull ImageView shareFlag,
      @NonNull RecyclerView tableView, @NonNull LinearLayout timeBg, @NonNull TextView tvContent,
      @NonNull TextView tvHour, @NonNull TextView tvMerchant, @NonNull TextView tvMin,
      @NonNull TextView tvPoint, @NonNull TextView tvPoint1, @NonNull TextView tvResult,
      @NonNull TextView tvSecond, @NonNull TextView tvShareCnt, @NonNull TextView tvShareGold,
      @NonNull TextView tvTime, @NonNull TextView tvTimeDesc, @NonNull TextView tvTopic,
      @NonNull TextView tvVideoBottom, @NonNull FrameLayout videoBg) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.imgHead = imgHead;
    this.imgVideo = imgVideo;
    this.marqueeView = marqueeView;
    this.progressBarH = progressBarH;
    this.shareArea = shareArea;
    this.shareFlag = shareFlag;
    this.tableView = tableView;
    this.timeBg = timeBg;
    this.tvContent = tvContent;
    this.tvHour = tvHour;
    this.tvMerchant = tvMerchant;
    this.tvMin = tvMin;
    this.tvPoint = tvPoint;
    this.tvPoint1 = tvPoint1;
    this.tvResult = tvResult;
    this.tvSecond = tvSecond;
    this.tvShareCnt = tvShareCnt;
    this.tvShareGold = tvShareGold;
    this.tvTime = tvTime;
    this.tvTimeDesc = tvTimeDesc;
    this.tvTopic = tvTopic;
    this.tvVideoBottom = tvVideoBottom;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDyShareItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Removing the cellBg or videoBg view from the layout makes bind throw even though no field
    // exposes them, because each is checked like the stored views.
    missingId: {
      id = R.id.btnShare;
      Button btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.cellBg;
      FrameLayout cellBg = rootView.findViewById(id);
      if (cellBg == null) {
        break missingId;
      }

      id = R.id.imgHead;
      ImageView imgHead = rootView.findViewById(id);
      if (imgHead == null) {
        break missingId;
      }

      id = R.id.imgVideo;
      ShapeableImageView imgVideo = rootView.findViewById(id);
      if (imgVideo == null) {
        break missingId;
      }

      id = R.id.marqueeView;
      MarqueeView marqueeView = rootView.findViewById(id);
      if (marqueeView == null) {
        break missingId;
      }

      id = R.id.progress_bar_h;
      ProgressBar progressBarH = rootView.findViewById(id);
      if (progressBarH == null) {
        break missingId;
      }

      id = R.id.shareArea;
      LinearLayout shareArea = rootView.findViewById(id);
      if (shareArea == null) {
        break missingId;
      }

      // shareBg2 is the root itself, cast rather than found. A root that is not a FrameLayout
      // throws ClassCastException here, after the first seven lookups have passed.
      FrameLayout shareBg2 = (FrameLayout) rootView;

      id = R.id.shareFlag;
      ImageView shareFlag = rootView.findViewById(id);
      if (shareFlag == null) {
        break missingId;
      }

      id = R.id.tableView;
      RecyclerView tableView = rootView.findViewById(id);
      if (tableView == null) {
        break missingId;
      }

      id = R.id.timeBg;
      LinearLayout timeBg = rootView.findViewById(id);
      if (timeBg == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvHour;
      TextView tvHour = rootView.findViewById(id);
      if (tvHour == null) {
        break missingId;
      }

      id = R.id.tvMerchant;
      TextView tvMerchant = rootView.findViewById(id);
      if (tvMerchant == null) {
        break missingId;
      }

      id = R.id.tvMin;
      TextView tvMin = rootView.findViewById(id);
      if (tvMin == null) {
        break missingId;
      }

      id = R.id.tvPoint;
      TextView tvPoint = rootView.findViewById(id);
      if (tvPoint == null) {
        break missingId;
      }

      id = R.id.tvPoint1;
      TextView tvPoint1 = rootView.findViewById(id);
      if (tvPoint1 == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = rootView.findViewById(id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvSecond;
      TextView tvSecond = rootView.findViewById(id);
      if (tvSecond == null) {
        break missingId;
      }

      id = R.id.tvShareCnt;
      TextView tvShareCnt = rootView.findViewById(id);
      if (tvShareCnt == null) {
        break missingId;
      }

      id = R.id.tvShareGold;
      TextView tvShareGold = rootView.findViewById(id);
      if (tvShareGold == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTimeDesc;
      TextView tvTimeDesc = rootView.findViewById(id);
      if (tvTimeDesc == null) {
        break missingId;
      }

      id = R.id.tvTopic;
      TextView tvTopic = rootView.findViewById(id);
      if (tvTopic == null) {
        break missingId;
      }

      id = R.id.tvVideoBottom;
      TextView tvVideoBottom = rootView.findViewById(id);
      if (tvVideoBottom == null) {
        break missingId;
      }

      id = R.id.videoBg;
      FrameLayout videoBg = rootView.findViewById(id);
      if (videoBg == null) {
        break missingId;
      }

      // shareBg2 is passed first as the root and again as its own argument.
      return new AdapterDyShareItemBinding(shareBg2, btnShare, cellBg, imgHead,
          imgVideo, marqueeView, progressBarH, shareArea, shareBg2, shareFlag, tableView, timeBg,
          tvContent, tvHour, tvMerchant, tvMin, tvPoint, tvPoint1, tvResult, tvSecond, tvShareCnt,
          tvShareGold, tvTime, tvTimeDesc, tvTopic, tvVideoBottom, videoBg);
    }
    // This line is reached only through a break, so id names the lookup that failed. For example,
    // if timeBg is absent, the message carries its resource name and no later id is ever tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
