/*
 * Holds direct references to the views of the fragment_live_view_top_info layout, so callers read
 * fields instead of repeating lookups. inflate builds a new view tree from that layout and hands
 * its root to bind. bind finds each required child by id and stops at the first one that is
 * absent, throwing a NullPointerException that names it. If every child is found, bind passes all
 * of them to the private constructor. Every field is final and set once there, and getRoot returns
 * the ConstraintLayout the lookups ran against.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.rensatro.tklive.view.PileAvatarView;
import com.google.android.flexbox.FlexboxLayout;
import com.telmetia.jcx.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every view reference is resolved once in bind and then read directly from the public fields; no
 * method here changes them after construction.
 */
public final class FragmentLiveViewTopInfoBinding implements ViewBinding {
    /**
     * Root of the layout, kept private behind getRoot; bind casts the incoming view to
     * ConstraintLayout to fill it, so the layout's top element must be that class.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Each public field holds the child whose id has the same name, and bind builds an instance
     * only after every one of them was found, so none is null.
     */
    @NonNull
    public final LinearLayout bgItemBox;
    /**
     * CircleImageView comes from the de.hdodenhof library; the layout entry for ivAvatar must be
     * that class or a subclass, or bind fails on the assignment.
     */
    @NonNull
    public final CircleImageView ivAvatar;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivFanGroupIcon;
    @NonNull
    public final TextView tvAttentionCount;
    /**
     * tvCdBean through tvCdYhq form a set of seven TextViews whose suffixes match the seven
     * FrameLayout fields viewBean through viewYhq below.
     */
    @NonNull
    public final TextView tvCdBean;
    @NonNull
    public final TextView tvCdCzz;
    @NonNull
    public final TextView tvCdDraw;
    @NonNull
    public final TextView tvCdFudai;
    @NonNull
    public final TextView tvCdHongbao;
    @NonNull
    public final TextView tvCdJifen;
    @NonNull
    public final TextView tvCdYhq;
    @NonNull
    public final TextView tvFluxLeft;
    @NonNull
    public final TextView tvGiftRank;
    @NonNull
    public final TextView tvInvitationRank;
    @NonNull
    public final TextView tvLev;
    @NonNull
    public final TextView tvLiveMatch;
    @NonNull
    public final TextView tvNetSpeed;
    @NonNull
    public final TextView tvPopularityValue;
    @NonNull
    public final TextView tvZanCount;
    /**
     * Of the seven suffixed frames, five have a matching ImageView field ending in Close;
     * viewFudai and viewHongbao have none in this binding.
     */
    @NonNull
    public final FrameLayout viewBean;
    @NonNull
    public final ImageView viewBeanClose;
    @NonNull
    public final FrameLayout viewCzz;
    @NonNull
    public final ImageView viewCzzClose;
    @NonNull
    public final FrameLayout viewDraw;
    @NonNull
    public final ImageView viewDrawClose;
    @NonNull
    public final FrameLayout viewFudai;
    @NonNull
    public final FrameLayout viewHongbao;
    @NonNull
    public final FlexboxLayout viewItemBox;
    @NonNull
    public final FrameLayout viewJifen;
    @NonNull
    public final ImageView viewJifenClose;
    @NonNull
    public final PileAvatarView viewPileAvatars;
    @NonNull
    public final View viewUserInfo;
    @NonNull
    public final LinearLayout viewUsers;
    @NonNull
    public final FrameLayout viewYhq;
    @NonNull
    public final ImageView viewYhqClose;

    /**
     * Private, so instances only come from bind. Parameters follow the same order as the call in
     * bind, and many neighbours share a type (runs of TextView, FrameLayout and ImageView), so
     * swapping two of them would still compile and wire a field to the wrong view.
     */
    private FragmentLiveViewTopInfoBinding(@NonNull ConstraintLayout rootLayout,
                                           @NonNull Barrier barrier, @NonNull LinearLayout bgItemBox,
                                           @NonNull ImageView iconFudai, @NonNull CircleImageView ivAvatar, @NonNull ImageView ivClose,
                                           @NonNull ImageView ivFanGroupIcon, @NonNull Space space1,
                                           @NonNull TextView tvAttentionCount, @NonNull TextView tvCdBean, @NonNull TextView tvCdCzz,
                                           @NonNull TextView tvCdDraw, @NonNull TextView tvCdFudai, @NonNull TextView tvCdHongbao,
                                           @NonNull TextView tvCdJifen, @NonNull TextView tvCdYhq, @NonNull TextView tvFluxLeft,
                                           @NonNull TextView tvGiftRank, @NonNull TextView tvInvitationRank, @NonNull TextView tvLev,
                                           @NonNull TextView tvLiveMatch, @NonNull TextView tvNetSpeed,
                                           @NonNull TextView tvPopularityValue, @NonNull TextView tvZanCount,
                                           @NonNull FrameLayout viewBean, @NonNull ImageView viewBeanClose, @NonNull FrameLayout viewCzz,
                                           @NonNull ImageView viewCzzClose, @NonNull FrameLayout viewDraw,
                                           @NonNull ImageView viewDrawClose, @NonNull FrameLayout viewFudai,
                                           @NonNull FrameLayout viewHongbao, @NonNull FlexboxLayout viewItemBox,
                                           @NonNull FrameLayout viewJifen, @NonNull ImageView viewJifenClose,
                                           @NonNull PileAvatarView viewPileAvatars, @NonNull View viewUserInfo,
                                           @NonNull LinearLayout viewUsers, @NonNull FrameLayout viewYhq,
                                           @NonNull ImageView viewYhqClose) {
        // Plain assignments in field order; the constructor does no lookups or checks of its own
        // and relies on bind having verified every argument.
        this.rootLayout = rootLayout;
        this.bgItemBox = bgItemBox;
        this.ivAvatar = ivAvatar;
        this.ivClose = ivClose;
        this.ivFanGroupIcon = ivFanGroupIcon;
        this.tvAttentionCount = tvAttentionCount;
        this.tvCdBean = tvCdBean;
        this.tvCdCzz = tvCdCzz;
        this.tvCdDraw = tvCdDraw;
        this.tvCdFudai = tvCdFudai;
        this.tvCdHongbao = tvCdHongbao;
        this.tvCdJifen = tvCdJifen;
        this.tvCdYhq = tvCdYhq;
        this.tvFluxLeft = tvFluxLeft;
        this.tvGiftRank = tvGiftRank;
        this.tvInvitationRank = tvInvitationRank;
        this.tvLev = tvLev;
        this.tvLiveMatch = tvLiveMatch;
        this.tvNetSpeed = tvNetSpeed;
        this.tvPopularityValue = tvPopularityValue;
        this.tvZanCount = tvZanCount;
        this.viewBean = viewBean;
        this.viewBeanClose = viewBeanClose;
        this.viewCzz = viewCzz;
        this.viewCzzClose = viewCzzClose;
        this.viewDraw = viewDraw;
        this.viewDrawClose = viewDrawClose;
        this.viewFudai = viewFudai;
        this.viewHongbao = viewHongbao;
        this.viewItemBox = viewItemBox;
        this.viewJifen = viewJifen;
        this.viewJifenClose = viewJifenClose;
        this.viewPileAvatars = viewPileAvatars;
        this.viewUserInfo = viewUserInfo;
        this.viewUsers = viewUsers;
        this.viewYhq = viewYhq;
        this.viewYhqClose = viewYhqClose;
    }

    /**
     * Returns the view that was passed to bind, already narrowed to ConstraintLayout by the cast
     * made there.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Creates a fresh view tree from fragment_live_view_top_info and binds it. When attachToParent
     * is true, parent must be non-null because it receives the new root; when false, parent may be
     * null and only shapes the layout params the inflater builds.
     */
    @NonNull
    public static FragmentLiveViewTopInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the new root rather than parent, which is
        // what bind needs; attaching is done separately below.
        View root = inflater.inflate(R.layout.fragment_live_view_top_info, parent, false);
        if (attachToParent) {
            // addView keeps the layout params generated from parent during inflation, so the
            // result matches inflating with attachment turned on.
            parent.addView(root);
        }
        // bind runs in both cases, so a layout lacking any required id fails here with the
        // exception thrown in bind.
        return bind(root);
    }

    /**
     * Searches rootView's tree for each required id in a fixed order; findViewById also matches
     * rootView itself. It leaves the labeled block at the first null, so only the first missing id
     * is reported even if several are absent. The cast to ConstraintLayout happens only after
     * every lookup passes, so a wrong root type surfaces as ClassCastException instead of the
     * missing-view message.
     */
    @NonNull
    public static FragmentLiveViewTopInfoBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        // Any break jumps past the return at the end of this block straight to the throw; the
        // block can end only through one or the other.
        missingId: {
            // barrier, iconFudai and space1 are required in the layout like every other id here,
            // even though no public field exposes them.
            id = R.id.barrier;
            // findViewById is generic, so the result is cast to Barrier on this assignment; a view
            // with this id but another class throws ClassCastException here instead of reaching
            // the null check.
            Barrier barrier = rootView.findViewById(id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.bgItemBox;
            LinearLayout bgItemBox = rootView.findViewById(id);
            if (bgItemBox == null) {
                break missingId;
            }

            id = R.id.iconFudai;
            ImageView iconFudai = rootView.findViewById(id);
            if (iconFudai == null) {
                break missingId;
            }

            id = R.id.ivAvatar;
            CircleImageView ivAvatar = rootView.findViewById(id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ivFanGroupIcon;
            ImageView ivFanGroupIcon = rootView.findViewById(id);
            if (ivFanGroupIcon == null) {
                break missingId;
            }

            id = R.id.space1;
            Space space1 = rootView.findViewById(id);
            if (space1 == null) {
                break missingId;
            }

            id = R.id.tvAttentionCount;
            TextView tvAttentionCount = rootView.findViewById(id);
            if (tvAttentionCount == null) {
                break missingId;
            }

            id = R.id.tvCdBean;
            TextView tvCdBean = rootView.findViewById(id);
            if (tvCdBean == null) {
                break missingId;
            }

            id = R.id.tvCdCzz;
            TextView tvCdCzz = rootView.findViewById(id);
            if (tvCdCzz == null) {
                break missingId;
            }

            id = R.id.tvCdDraw;
            TextView tvCdDraw = rootView.findViewById(id);
            if (tvCdDraw == null) {
                break missingId;
            }

            id = R.id.tvCdFudai;
            TextView tvCdFudai = rootView.findViewById(id);
            if (tvCdFudai == null) {
                break missingId;
            }

            id = R.id.tvCdHongbao;
            TextView tvCdHongbao = rootView.findViewById(id);
            if (tvCdHongbao == null) {
                break missingId;
            }

            id = R.id.tvCdJifen;
            TextView tvCdJifen = rootView.findViewById(id);
            if (tvCdJifen == null) {
                break missingId;
            }

            id = R.id.tvCdYhq;
            TextView tvCdYhq = rootView.findViewById(id);
            if (tvCdYhq == null) {
                break missingId;
            }

            id = R.id.tvFluxLeft;
            TextView tvFluxLeft = rootView.findViewById(id);
            if (tvFluxLeft == null) {
                break missingId;
            }

            id = R.id.tvGiftRank;
            TextView tvGiftRank = rootView.findViewById(id);
            if (tvGiftRank == null) {
                break missingId;
            }

            id = R.id.tvInvitationRank;
            TextView tvInvitationRank = rootView.findViewById(id);
            if (tvInvitationRank == null) {
                break missingId;
            }

            id = R.id.tvLev;
            TextView tvLev = rootView.findViewById(id);
            if (tvLev == null) {
                break missingId;
            }

            id = R.id.tvLiveMatch;
            TextView tvLiveMatch = rootView.findViewById(id);
            if (tvLiveMatch == null) {
                break missingId;
            }

            id = R.id.tvNetSpeed;
            TextView tvNetSpeed = rootView.findViewById(id);
            if (tvNetSpeed == null) {
                break missingId;
            }

            id = R.id.tvPopularityValue;
            TextView tvPopularityValue = rootView.findViewById(id);
            if (tvPopularityValue == null) {
                break missingId;
            }

            id = R.id.tvZanCount;
            TextView tvZanCount = rootView.findViewById(id);
            if (tvZanCount == null) {
                break missingId;
            }

                // Lookups from here on are indented deeper but sit in the same labeled block, so
                // each break still reaches the throw after it.
                id = R.id.viewBean;
                FrameLayout viewBean = rootView.findViewById(id);
                if (viewBean == null) {
                    break missingId;
                }

                id = R.id.viewBeanClose;
                ImageView viewBeanClose = rootView.findViewById(id);
                if (viewBeanClose == null) {
                    break missingId;
                }

                id = R.id.viewCzz;
                FrameLayout viewCzz = rootView.findViewById(id);
                if (viewCzz == null) {
                    break missingId;
                }

                id = R.id.viewCzzClose;
                ImageView viewCzzClose = rootView.findViewById(id);
                if (viewCzzClose == null) {
                    break missingId;
                }

                id = R.id.viewDraw;
                FrameLayout viewDraw = rootView.findViewById(id);
                if (viewDraw == null) {
                    break missingId;
                }

                id = R.id.viewDrawClose;
                ImageView viewDrawClose = rootView.findViewById(id);
                if (viewDrawClose == null) {
                    break missingId;
                }

                id = R.id.viewFudai;
                FrameLayout viewFudai = rootView.findViewById(id);
                if (viewFudai == null) {
                    break missingId;
                }

                id = R.id.viewHongbao;
                FrameLayout viewHongbao = rootView.findViewById(id);
                if (viewHongbao == null) {
                    break missingId;
                }

                id = R.id.viewItemBox;
                // FlexboxLayout is the Google flexbox library class; the implicit cast on this
                // assignment requires the layout to use that class, or a subclass, for
                // viewItemBox.
                FlexboxLayout viewItemBox = rootView.findViewById(id);
                if (viewItemBox == null) {
                    break missingId;
                }

                id = R.id.viewJifen;
                FrameLayout viewJifen = rootView.findViewById(id);
                if (viewJifen == null) {
                    break missingId;
                }

                id = R.id.viewJifenClose;
                ImageView viewJifenClose = rootView.findViewById(id);
                if (viewJifenClose == null) {
                    break missingId;
                }

                id = R.id.viewPileAvatars;
                // PileAvatarView is a class of this app's view package; the assignment narrows the
                // found view to it, so the layout entry must be that class or a subclass.
                PileAvatarView viewPileAvatars = rootView.findViewById(id);
                if (viewPileAvatars == null) {
                    break missingId;
                }

                id = R.id.viewUserInfo;
                // Kept as plain View to match the field, so viewUserInfo may be any widget class
                // as long as it is present.
                View viewUserInfo = rootView.findViewById(id);
                if (viewUserInfo == null) {
                    break missingId;
                }

                id = R.id.viewUsers;
                LinearLayout viewUsers = rootView.findViewById(id);
                if (viewUsers == null) {
                    break missingId;
                }

                id = R.id.viewYhq;
                FrameLayout viewYhq = rootView.findViewById(id);
                if (viewYhq == null) {
                    break missingId;
                }

                id = R.id.viewYhqClose;
                ImageView viewYhqClose = rootView.findViewById(id);
                if (viewYhqClose == null) {
                    break missingId;
                }

            // Reached only when all 39 lookups returned non-null; rootView is narrowed to
            // ConstraintLayout only now.
            return new FragmentLiveViewTopInfoBinding((ConstraintLayout) rootView, barrier, bgItemBox,
                    iconFudai, ivAvatar, ivClose, ivFanGroupIcon, space1, tvAttentionCount, tvCdBean,
                    tvCdCzz, tvCdDraw, tvCdFudai, tvCdHongbao, tvCdJifen, tvCdYhq, tvFluxLeft,
                    tvGiftRank, tvInvitationRank, tvLev, tvLiveMatch, tvNetSpeed, tvPopularityValue,
                    tvZanCount, viewBean, viewBeanClose, viewCzz, viewCzzClose, viewDraw,
                    viewDrawClose, viewFudai, viewHongbao, viewItemBox, viewJifen, viewJifenClose,
                    viewPileAvatars, viewUserInfo, viewUsers, viewYhq, viewYhqClose);
        }
        // id still holds the value set just before the failed lookup. For example, with tvLev
        // absent every earlier check passes, id equals R.id.tvLev, and getResourceName turns it
        // into the full package:type/entry name for tvLev, which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never get a half-filled binding whose
        // fields break the non-null promise.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
