/*
 * Binds the fragment_video layout, a RelativeLayout root holding Buttons, TextViews, FrameLayout
 * and LinearLayout containers, ImageViews, a CircleImageView and a RecyclerView. inflate builds
 * the hierarchy and passes it to bind, which resolves nineteen IDs in a fixed order. The first
 * lookup that returns null sends control to one error path, which throws a NullPointerException
 * carrying that ID's name. Only when all are found does the private constructor run, after which
 * callers read the public fields and getRoot.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentVideoBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns the RelativeLayout type so callers can use
   * layout-specific methods without casting.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button alertButton;

  @NonNull
  public final TextView alertDescText;

  @NonNull
  public final TextView alertDescText2;

  @NonNull
  public final FrameLayout alertView;

  @NonNull
  public final LinearLayout downloadBackground;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final FrameLayout paperBackground;

  @NonNull
  public final Button emptyButton;

  @NonNull
  public final FrameLayout emptyButtonBackground;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final ImageView paperCoverImage;

  @NonNull
  public final ImageView paperQrImage;

  @NonNull
  public final LinearLayout paperLayout;

  @NonNull
  public final CircleImageView paperHeadIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView paperContentText;

  @NonNull
  public final TextView paperTitleText;

  /**
   * Parameters are bound by position, and the list repeats types (six TextViews, four
   * FrameLayouts). Any order change here must be matched in the call from bind; a mismatch still
   * compiles but wires fields to the wrong views.
   */
  private FragmentVideoBinding(@NonNull RelativeLayout rootView, @NonNull Button alertButton,
      @NonNull TextView alertDescText, @NonNull TextView alertDescText2,
      @NonNull FrameLayout alertView, @NonNull LinearLayout downloadBackground,
      @NonNull FrameLayout paperBackground, @NonNull Button emptyButton,
      @NonNull FrameLayout emptyButtonBackground, @NonNull ImageView downloadIcon,
      @NonNull ImageView paperCoverImage, @NonNull ImageView paperQrImage,
      @NonNull LinearLayout paperLayout, @NonNull FrameLayout noFluxBackground,
      @NonNull CircleImageView paperHeadIcon, @NonNull RecyclerView recyclerView,
      @NonNull TextView cancelText, @NonNull TextView downloadText,
      @NonNull TextView paperContentText, @NonNull TextView paperTitleText) {
    this.rootView = rootView;
    this.alertButton = alertButton;
    this.alertDescText = alertDescText;
    this.alertDescText2 = alertDescText2;
    this.alertView = alertView;
    this.downloadBackground = downloadBackground;
    this.paperBackground = paperBackground;
    this.emptyButton = emptyButton;
    this.emptyButtonBackground = emptyButtonBackground;
    this.downloadIcon = downloadIcon;
    this.paperCoverImage = paperCoverImage;
    this.paperQrImage = paperQrImage;
    this.paperLayout = paperLayout;
    this.paperHeadIcon = paperHeadIcon;
    this.recyclerView = recyclerView;
    this.cancelText = cancelText;
    this.downloadText = downloadText;
    this.paperContentText = paperContentText;
    this.paperTitleText = paperTitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the RelativeLayout root itself. A true value would
    // return the parent, and bind would search and cast the wrong view, so attaching happens on
    // the next line instead.
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    // Requires a non-null parent when the flag is true; addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each findViewById, so a break leaves it holding the first ID whose
    // view is absent, and the remaining IDs are never searched. Each cast also assumes the
    // layout's view type; a different class under the ID throws ClassCastException instead.
    missingId: {
      id = R.id.alertBtn;
      Button alertButton = (Button) rootView.findViewById(id);
      if (alertButton == null) {
        break missingId;
      }

      id = R.id.alertTvDesc;
      TextView alertDescText = (TextView) rootView.findViewById(id);
      if (alertDescText == null) {
        break missingId;
      }

      id = R.id.alertTvDesc2;
      TextView alertDescText2 = (TextView) rootView.findViewById(id);
      if (alertDescText2 == null) {
        break missingId;
      }

      id = R.id.alertView;
      FrameLayout alertView = (FrameLayout) rootView.findViewById(id);
      if (alertView == null) {
        break missingId;
      }

      id = R.id.bg_download;
      LinearLayout downloadBackground = (LinearLayout) rootView.findViewById(id);
      if (downloadBackground == null) {
        break missingId;
      }

      id = R.id.bg_paper;
      FrameLayout paperBackground = (FrameLayout) rootView.findViewById(id);
      if (paperBackground == null) {
        break missingId;
      }

      id = R.id.empty_btn;
      Button emptyButton = (Button) rootView.findViewById(id);
      if (emptyButton == null) {
        break missingId;
      }

      id = R.id.empty_btn_bg;
      FrameLayout emptyButtonBackground = (FrameLayout) rootView.findViewById(id);
      if (emptyButtonBackground == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView downloadIcon = (ImageView) rootView.findViewById(id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.iv_paper_cover;
      ImageView paperCoverImage = (ImageView) rootView.findViewById(id);
      if (paperCoverImage == null) {
        break missingId;
      }

      id = R.id.iv_paper_qr;
      ImageView paperQrImage = (ImageView) rootView.findViewById(id);
      if (paperQrImage == null) {
        break missingId;
      }

      id = R.id.ll_paper;
      LinearLayout paperLayout = (LinearLayout) rootView.findViewById(id);
      if (paperLayout == null) {
        break missingId;
      }

      // no_flux_bg is required for binding to succeed: a layout without it fails here even if
      // every other view exists.
      id = R.id.no_flux_bg;
      FrameLayout noFluxBackground = (FrameLayout) rootView.findViewById(id);
      if (noFluxBackground == null) {
        break missingId;
      }

      id = R.id.paper_head_icon;
      CircleImageView paperHeadIcon = (CircleImageView) rootView.findViewById(id);
      if (paperHeadIcon == null) {
        break missingId;
      }

      // R.id.recyclerView is shared with other layouts' bindings, but findViewById only searches
      // this root and its descendants, so another layout's view with the same ID never matches.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView cancelText = (TextView) rootView.findViewById(id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView downloadText = (TextView) rootView.findViewById(id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.tv_paper_content;
      TextView paperContentText = (TextView) rootView.findViewById(id);
      if (paperContentText == null) {
        break missingId;
      }

      id = R.id.tv_paper_title;
      TextView paperTitleText = (TextView) rootView.findViewById(id);
      if (paperTitleText == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout; otherwise ClassCastException is thrown after all
      // nineteen lookups succeed.
      return new FragmentVideoBinding((RelativeLayout) rootView, alertButton, alertDescText,
          alertDescText2, alertView, downloadBackground, paperBackground, emptyButton,
          emptyButtonBackground, downloadIcon, paperCoverImage, paperQrImage, paperLayout,
          noFluxBackground, paperHeadIcon, recyclerView, cancelText, downloadText, paperContentText,
          paperTitleText);
    }
    // Example: if the layout lacks tv_download, lookups up to tv_cancel succeed and id equals
    // R.id.tv_download. The message then reads Missing required view with ID: followed by a name
    // like <package>:id/tv_download, and tv_paper_content and tv_paper_title are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
