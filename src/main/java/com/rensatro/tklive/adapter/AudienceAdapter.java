/*
 * Fills each row of a paging audience list with the user's name, avatar, follow marker and VIP
 * frame and badge. Rank and total are shown only when showRank is false. The avatar is registered
 * as a child click target.
 */
package com.rensatro.tklive.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.model.UserInfo;
import com.rensatro.tklive.model.VipLev;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetia.jcx.R;

/**
 * 观众
 */
public final class AudienceAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> implements LoadMoreModule {

    private final boolean showRank;

    public AudienceAdapter(boolean showRank) {
        super(R.layout.adapter_audience, null);
        this.showRank = showRank;
        addChildClickViewIds(R.id.ivAvatar);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo item) {
        Context context = holder.itemView.getContext();
        holder.setText(R.id.tvName, item.getName());
        Glide.with(context).load(item.getThumb_pic()).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).dontAnimate()
                .into((ImageView) holder.getView(R.id.ivAvatar));
        // The add marker is hidden once the user is already followed.
        holder.setGone(R.id.ivAdd, item.is_focus());    // 判断是否关注

        // The level comes from LiveSession by its integer value. When no level is found, resource
        // 0 clears the frame and badge, so a recycled row keeps no previous user's images.
        VipLev lev = LiveSession.getVipLevel(item.getLevInt());
        if (lev != null) {
            Glide.with(context).load(lev.getPicture_widget()).dontAnimate().into((ImageView) holder.getView(R.id.ivAvatarBorder));
            Glide.with(context).load(lev.getIcon()).dontAnimate().into((ImageView) holder.getView(R.id.ivLevTag));
            holder.setGone(R.id.ivLevTag, false);
        } else {
            holder.setImageResource(R.id.ivAvatarBorder, 0);
            holder.setImageResource(R.id.ivLevTag, 0);
        }

        if (!showRank) {
            holder.setGone(R.id.tvRank, false);
            // A rank of 0 shows a dash placeholder instead of the number.
            holder.setText(R.id.tvRank, item.getRank() == 0 ? "\uff0d" : String.valueOf(item.getRank()));
            holder.setGone(R.id.tvValue, false);
            holder.setText(R.id.tvValue, item.getTotal());
        }
    }
}
