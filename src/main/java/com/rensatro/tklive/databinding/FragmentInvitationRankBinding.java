/*
 * Binds the fragment_invitation_rank layout to final view fields. inflate builds the layout from
 * the resource and passes its root to bind. bind checks the required ids in turn, from btnInvite
 * to tvRankType, and stops at the first one findViewById does not return. That id's resource name
 * goes into a NullPointerException. When every view is found, the private constructor receives
 * them all, positionally, with the root cast to LinearLayout.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.flyco.tablayout.SegmentTabLayout;
import com.telmetia.jcx.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentInvitationRankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Although named like a button, this is bound as a TextView, and bind casts it as such; the view
   * with this id must be a TextView or a subclass.
   */
  @NonNull
  public final TextView btnInvite;

  /**
   * This is typed only as View because bind does not cast it, so any view class with the guideLine
   * id is accepted.
   */
  @NonNull
  public final View guideLine;

  /**
   * This is a CircleImageView from the de.hdodenhof library; the cast in bind throws
   * ClassCastException if the layout uses a plain ImageView under this id.
   */
  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlMyRank;

  @NonNull
  public final TextView tvInvitationInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvRankType;

  /**
   * The arguments are positional and most are TextView, so reordering tvName, tvRank, tvRankType
   * or tvInvitationInfo here or in bind would still compile but would bind the wrong views.
   */
  private FragmentInvitationRankBinding(@NonNull LinearLayout root, @NonNull TextView btnInvite,
      @NonNull View guideLine, @NonNull CircleImageView ivAvatar,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rlMyRank,
      @NonNull SegmentTabLayout tabLayout, @NonNull TextView tvInvitationInfo,
      @NonNull TextView tvName, @NonNull TextView tvRank, @NonNull TextView tvRankType) {
    this.root = root;
    this.btnInvite = btnInvite;
    this.guideLine = guideLine;
    this.ivAvatar = ivAvatar;
    this.recyclerView = recyclerView;
    this.rlMyRank = rlMyRank;
    this.tvInvitationInfo = tvInvitationInfo;
    this.tvName = tvName;
    this.tvRank = tvRank;
    this.tvRankType = tvRankType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentInvitationRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters for the root without receiving it; the root is added
    // below only on request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_invitation_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInvitationRankBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id left at that view's id, so only
    // the first missing view is named.
    missingId: {
      id = R.id.btnInvite;
      TextView btnInvite = (TextView) rootView.findViewById(id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.guideLine;
      View guideLine = rootView.findViewById(id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      CircleImageView ivAvatar = (CircleImageView) rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlMyRank;
      RelativeLayout rlMyRank = (RelativeLayout) rootView.findViewById(id);
      if (rlMyRank == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // The tabLayout lookup must succeed for bind to return, and its cast to SegmentTabLayout
      // fails with ClassCastException if the view is of another class.
      SegmentTabLayout tabLayout = (SegmentTabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvInvitationInfo;
      TextView tvInvitationInfo = (TextView) rootView.findViewById(id);
      if (tvInvitationInfo == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = (TextView) rootView.findViewById(id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tvRankType;
      TextView tvRankType = (TextView) rootView.findViewById(id);
      if (tvRankType == null) {
        break missingId;
      }

      return new FragmentInvitationRankBinding((LinearLayout) rootView, btnInvite, guideLine,
          ivAvatar, recyclerView, rlMyRank, tabLayout, tvInvitationInfo, tvName, tvRank,
          tvRankType);
    }
    // The resource name is looked up from the view's resources, giving a name such as one ending
    // in id/tabLayout when that is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
