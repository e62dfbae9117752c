/*
 * Fills each row of a paging anchor list with the avatar, name and room title, an action button
 * and an optional profit label. The button's label, color, background and enabled state depend on
 * two values: inviteType, fixed in the constructor, and each anchor's live_status. Type 1 offers a
 * PK invite, type 2 a link request with a full state at four people, and type 0 only shows status.
 * Taps on the button reach the child click listener.
 */
package com.rensatro.tklive.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.rensatro.tklive.model.Anchor;
import com.rensatro.tklive.utils.DrawableUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetia.jcx.R;

import core.app.util.AppContext;

import java.util.Locale;

public class AnchorAdapter extends BaseQuickAdapter<Anchor, BaseViewHolder> implements LoadMoreModule {
    /**
     * 列表类型
     */
    private int inviteType;

    /**
     * The values 0, 1 and 2 are handled in convert; any other value leaves a live anchor's button
     * label and style unset.
     */
    public AnchorAdapter(int invite_type) {
        super(R.layout.adapter_live_anchor, null);
        this.inviteType = invite_type;
        addChildClickViewIds(R.id.btnInvite);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Anchor anchor) {
        // The default avatar shows both while loading and on a load error; dontAnimate skips the
        // fade when the image changes.
        Glide.with(holder.itemView.getContext()).load(anchor.thumb_pic)
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar).dontAnimate().into((ImageView) holder.getView(R.id.ivAvatar));
        holder.setText(R.id.tvUserName, anchor.name);
        holder.setText(R.id.tvRoomName, anchor.title);
        int live_status = anchor.live_status;
        // 直播
        if (live_status == 1) {
            // The button is enabled first, so only the full-link case and type 0 disable it again
            // for live anchors.
            holder.setEnabled(R.id.btnInvite, true);
            if (inviteType == 1) {
                holder.setText(R.id.btnInvite, "邀请PK");
                holder.setTextColor(R.id.btnInvite, ContextCompat.getColor(holder.itemView.getContext(), R.color.text_black));
                holder.setBackgroundResource(R.id.btnInvite, R.drawable.selector_rect_border_btn_gray);
            } else if (inviteType == 2) { //连麦类型
                // Exactly 4 linked people counts as full, so the button is greyed and disabled.
                if (anchor.acc_people_num == 4) {
                    holder.setTextColor(R.id.btnInvite, ContextCompat.getColor(holder.itemView.getContext(), R.color.text_gray));
                    holder.setText(R.id.btnInvite, "连线已满");
                    holder.setBackgroundResource(R.id.btnInvite, 0);
                    holder.setEnabled(R.id.btnInvite, false);
                } else {
                    holder.setText(R.id.btnInvite, "申请连线");
                    holder.setTextColor(R.id.btnInvite, ContextCompat.getColor(holder.itemView.getContext(), R.color.text_black));
                    holder.setBackgroundResource(R.id.btnInvite, R.drawable.selector_rect_border_btn_gray);
                }
                // While anyone is linked, the room title is replaced by the count; for example, 2
                // shows "2人连线中".
                if (anchor.acc_people_num == 0) {
                    holder.setText(R.id.tvRoomName, anchor.title);
                } else {
                    holder.setText(R.id.tvRoomName, anchor.acc_people_num + "人连线中");
                }
            } else if (inviteType == 0) {
                holder.setTextColor(R.id.btnInvite, ContextCompat.getColor(holder.itemView.getContext(), R.color.primary));
                holder.setText(R.id.btnInvite, "直播中");
                holder.setBackgroundResource(R.id.btnInvite, 0);
                holder.setEnabled(R.id.btnInvite, false);
            }
        } else {
            // For types 1 and 2, any status other than live reads 未直播. For type 0 only status 2
            // does, status 3 shows the preview label, and other statuses leave the button as the
            // recycled view had it.
            if (inviteType == 1 || inviteType == 2 || live_status == 2) {   // 未开播
                holder.setText(R.id.btnInvite, "未直播");
                holder.setTextColor(R.id.btnInvite, ContextCompat.getColor(holder.itemView.getContext(), R.color.text_gray));
                holder.setBackgroundResource(R.id.btnInvite, 0);
                holder.setEnabled(R.id.btnInvite, false);
            } else if (live_status == 3) {
                // 预告直播
                holder.setText(R.id.btnInvite, "预告");
                holder.setTextColor(R.id.btnInvite, ContextCompat.getColor(holder.itemView.getContext(), R.color.green));
                holder.setBackgroundResource(R.id.btnInvite, 0);
                holder.setEnabled(R.id.btnInvite, false);
            }
        }

        // The profit label shows only for a non-empty string that parses to a value other than
        // zero. For example, "12.5" becomes "赚12.5%", where %% prints a literal percent sign,
        // while "0" or "0.00" hides the label.
        if (!TextUtils.isEmpty(anchor.profit) && Float.parseFloat(anchor.profit) != 0f) {
            holder.setGone(R.id.tvProfit, false);
            holder.setText(R.id.tvProfit, String.format(Locale.getDefault(), "赚%s%%", anchor.profit));
            // The rounded background is built only when the view has none; a recycled view keeps
            // the one set earlier.
            if (holder.getView(R.id.tvProfit).getBackground() == null) {
                int color = ContextCompat.getColor(AppContext.get(), R.color.primary);
                // The corner radius of 2dp is converted to pixels for the rounded drawable.
                int cornersRadius = SizeUtils.dp2px(2f);
                holder.getView(R.id.tvProfit).setBackground(DrawableUtils.createRoundDrawable(color, cornersRadius));
            }
        } else {
            holder.setGone(R.id.tvProfit, true);
        }
    }
}
