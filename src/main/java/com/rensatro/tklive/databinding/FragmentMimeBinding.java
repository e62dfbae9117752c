/*
 * Binds the fragment_mime layout, whose root is a LinearLayout, to seventeen final view fields.
 * inflate builds the tree and passes its root to bind. bind resolves each id in turn and throws a
 * NullPointerException naming the first one that is absent; otherwise it hands all the views to
 * the private constructor. After that the binding only stores references, and getRoot returns the
 * root that bind received.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentMimeBinding implements ViewBinding {
    /**
     * Private root, narrowed to LinearLayout by the cast in bind, so the layout's top element must
     * be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Each public field is filled from the id of the same name and is never null once built. Two
     * differ in spelling, imgvNext from imgv_next and tvGold from tv_gold, so renaming either id
     * means editing bind.
     */
    @NonNull
    public final FrameLayout flLiveStrategy;
    @NonNull
    public final FrameLayout flSpsc;
    @NonNull
    public final FrameLayout flSy;
    @NonNull
    public final FrameLayout flSz;
    @NonNull
    public final FrameLayout flYys;
    @NonNull
    public final ImageView imgvNext;
    /**
     * CircleImageView comes from the de.hdodenhof library; the assignment in bind enforces that
     * class for ivDrawerAvatar.
     */
    @NonNull
    public final CircleImageView ivDrawerAvatar;
    @NonNull
    public final LinearLayout mrfl;
    /**
     * The RecyclerView is only referenced here; this binding sets no adapter or layout manager on
     * it.
     */
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvDetail;
    @NonNull
    public final TextView tvGetting;
    @NonNull
    public final TextView tvGold;
    @NonNull
    public final TextView tvGot;
    @NonNull
    public final TextView tvUserName;
    @NonNull
    public final TextView tvVipExpires;
    @NonNull
    public final TextView tvVipName;
    @NonNull
    public final LinearLayout vipFrame;

    /**
     * Private so only bind creates instances; eight TextView parameters sit in a row, so an
     * argument swapped between them in the call would compile and show text in the wrong view.
     */
    private FragmentMimeBinding(@NonNull LinearLayout rootLayout, @NonNull FrameLayout flLiveStrategy,
                                @NonNull FrameLayout flSpsc, @NonNull FrameLayout flSy,
                                @NonNull FrameLayout flSz, @NonNull FrameLayout flYys,
                                @NonNull ImageView imgvNext, @NonNull CircleImageView ivDrawerAvatar,
                                @NonNull LinearLayout mrfl, @NonNull RecyclerView recyclerView,
                                @NonNull TextView tvDetail, @NonNull TextView tvGetting,
                                @NonNull TextView tvGold, @NonNull TextView tvGot,
                                @NonNull TextView tvUserName, @NonNull TextView tvVipExpires,
                                @NonNull TextView tvVipName, @NonNull LinearLayout vipFrame) {
        this.rootLayout = rootLayout;
        this.flLiveStrategy = flLiveStrategy;
        this.flSpsc = flSpsc;
        this.flSy = flSy;
        this.flSz = flSz;
        this.flYys = flYys;
        this.imgvNext = imgvNext;
        this.ivDrawerAvatar = ivDrawerAvatar;
        this.mrfl = mrfl;
        this.recyclerView = recyclerView;
        this.tvDetail = tvDetail;
        this.tvGetting = tvGetting;
        this.tvGold = tvGold;
        this.tvGot = tvGot;
        this.tvUserName = tvUserName;
        this.tvVipExpires = tvVipExpires;
        this.tvVipName = tvVipName;
        this.vipFrame = vipFrame;
    }

    /**
     * Returns the bind argument as the LinearLayout it was cast to.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * When attachToParent is true, parent must be non-null, since the new root is added to it;
     * with false, parent only shapes the layout params.
     */
    @NonNull
    public static FragmentMimeBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the new root itself, which bind
        // expects.
        View root = inflater.inflate(R.layout.fragment_mime, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the ids in a fixed order and stops at the first missing one, so only that id appears
     * in the error even when several are absent.
     */
    @NonNull
    public static FragmentMimeBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        missingId:
        {
            // findViewById's generic return is cast on assignment, so a view of another class with
            // this id throws ClassCastException rather than taking the break.
            id = R.id.flLiveStrategy;
            FrameLayout flLiveStrategy = rootView.findViewById(id);
            if (flLiveStrategy == null) {
                break missingId;
            }

            id = R.id.flSpsc;
            FrameLayout flSpsc = rootView.findViewById(id);
            if (flSpsc == null) {
                break missingId;
            }

            id = R.id.flSy;
            FrameLayout flSy = rootView.findViewById(id);
            if (flSy == null) {
                break missingId;
            }

            id = R.id.flSz;
            FrameLayout flSz = rootView.findViewById(id);
            if (flSz == null) {
                break missingId;
            }

            id = R.id.flYys;
            FrameLayout flYys = rootView.findViewById(id);
            if (flYys == null) {
                break missingId;
            }

            id = R.id.imgv_next;
            ImageView imgvNext = rootView.findViewById(id);
            if (imgvNext == null) {
                break missingId;
            }

            id = R.id.ivDrawerAvatar;
            CircleImageView ivDrawerAvatar = rootView.findViewById(id);
            if (ivDrawerAvatar == null) {
                break missingId;
            }

            id = R.id.mrfl;
            LinearLayout mrfl = rootView.findViewById(id);
            if (mrfl == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tvDetail;
            TextView tvDetail = rootView.findViewById(id);
            if (tvDetail == null) {
                break missingId;
            }

            id = R.id.tvGetting;
            TextView tvGetting = rootView.findViewById(id);
            if (tvGetting == null) {
                break missingId;
            }

            id = R.id.tv_gold;
            TextView tvGold = rootView.findViewById(id);
            if (tvGold == null) {
                break missingId;
            }

            id = R.id.tvGot;
            TextView tvGot = rootView.findViewById(id);
            if (tvGot == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = rootView.findViewById(id);
            if (tvUserName == null) {
                break missingId;
            }

            id = R.id.tvVipExpires;
            TextView tvVipExpires = rootView.findViewById(id);
            if (tvVipExpires == null) {
                break missingId;
            }

            id = R.id.tvVipName;
            TextView tvVipName = rootView.findViewById(id);
            if (tvVipName == null) {
                break missingId;
            }

            id = R.id.vipFrame;
            LinearLayout vipFrame = rootView.findViewById(id);
            if (vipFrame == null) {
                break missingId;
            }

            // Reached only after all seventeen lookups found a view; rootView is cast to
            // LinearLayout only at this point.
            return new FragmentMimeBinding((LinearLayout) rootView, flLiveStrategy, flSpsc, flSy,
                    flSz, flYys, imgvNext, ivDrawerAvatar, mrfl, recyclerView, tvDetail, tvGetting,
                    tvGold, tvGot, tvUserName, tvVipExpires, tvVipName, vipFrame);
        }
        // id holds the last value assigned. For example, if tvGot is missing, the message ends
        // with the full resource name of R.id.tvGot.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
