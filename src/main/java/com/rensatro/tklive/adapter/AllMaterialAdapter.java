/*
 * Fills each row of a material feed list with the poster's avatar, name and time, the text,
 * counts, the like state, an optional product card and either an image grid or one video snapshot.
 * Rows are recycled, so convert hides the product card first and shows it again only when the item
 * has a product. For image posts a nested NineGridImageAdapter is built on every bind, and it
 * sends any image tap to the outer adapter's item click listener, so tapping a picture acts like
 * tapping the row. Like and forward taps go to the child click listener instead.
 */
package com.rensatro.tklive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensatro.tklive.model.MAttachMents;
import com.rensatro.tklive.model.MaterialItem;
import com.rensatro.tklive.utils.BUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;
import com.telmetia.jcx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AllMaterialAdapter extends BaseQuickAdapter<MaterialItem, BaseViewHolder> {

    /**
     * Passing null as the data starts the list empty; rows arrive later through the adapter's data
     * setters.
     */
    public AllMaterialAdapter() {
        super(R.layout.adapter_all_material, null);
        // Registers the like and forward views so their taps reach the child click listener rather
        // than the row's item click.
        addChildClickViewIds(R.id.tvDianzan, R.id.tvZhuanfa);
    }

    @Override
    protected void convert(BaseViewHolder holder, MaterialItem item) {
        Glide.with(holder.itemView).load(item.getThumb_pic()).placeholder(R.mipmap.icon_head_default).centerCrop().into((ImageView) holder.getView(R.id.ivAvatar));
        // 主标题
        holder.setText(R.id.tvTitle, item.getUsername());
        // 官方标签
        holder.setGone(R.id.tvTag, Objects.equals(item.is_official(), "0"));
        //时间
        holder.setText(R.id.tvTime, item.getCreated_at());
        //内容
        holder.setText(R.id.tvContent, item.getContent());

        // 商品的背景，默认隐藏
        holder.setGone(R.id.productBg, true);

        // The view count, share count and download count are strings parsed to int before
        // formatting, while praise_num is already an int.
        BUtils utils = BUtils.INSTANCE;
        // 数量显示
        holder.setText(R.id.tvLiulan, utils.formatCount(Integer.parseInt(item.getViews())));
        holder.setText(R.id.tvDianzan, utils.formatCount(item.getPraise_num()));
        holder.setText(R.id.tvZhuanfa, utils.formatCount(Integer.parseInt(item.getShare_num())));
        holder.setText(R.id.tvXiazai, utils.formatCount(Integer.parseInt(item.getDown_num())));
        // 是否点赞
        if (item.is_praise()) {
            // A liked item gets the filled icon and accent text color; the else branch resets
            // both, so a recycled row never keeps the previous item's like look.
            Drawable drawable = getContext().getResources().getDrawable(R.mipmap.icon_action_zan);
            ((TextView) holder.getView(R.id.tvDianzan)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.setTextColor(R.id.tvDianzan, Color.parseColor("#FFE83D52"));
        } else {
            Drawable drawable = getContext().getResources().getDrawable(R.mipmap.icon_action_dz);
            ((TextView) holder.getView(R.id.tvDianzan)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.setTextColor(R.id.tvDianzan, Color.parseColor("#FF666666"));
        }

        // When there is no product, the card stays hidden by the earlier setGone(productBg, true).
        if (item.getProduct() != null) {
            holder.setGone(R.id.productBg, false);
            Glide.with(holder.itemView).load(item.getProduct().getPic()).placeholder(R.drawable.default_image).centerCrop().into((ImageView) holder.getView(R.id.imgProduct));

            holder.setText(R.id.tvProductTitle, item.getProduct().getName());

            // A null price is turned into an empty string before it reaches buildPriceSpannable.
            holder.setText(R.id.tvProductMoney,
                    utils.buildPriceSpannable(item.getProduct().getPrice() == null ? "" : item.getProduct().getPrice()));
        }

        // Only the first attachment's type picks the layout for the whole item: type 1 shows the
        // image grid, and any other value shows the video snapshot.
        if (item.getAttachments().get(0).getType() == 1) {    // 1图片
            // 图片
            holder.setGone(R.id.viewImages, false);
            holder.setGone(R.id.videoBg2, true);

            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            for (MAttachMents attachment : item.getAttachments()) {
                ImageInfo info = new ImageInfo();
                // The snapshot is the thumbnail only when it starts with "http"; an empty or
                // relative snapshot falls back to the full url, which is also the big image.
                info.thumbnailUrl = attachment.getSnapshot().startsWith("http") ? attachment.getSnapshot() : attachment.getUrl();
                info.bigImageUrl = attachment.getUrl();
                imageInfo.add(info);
            }
            NineGridView view = (NineGridView) holder.getView(R.id.viewImages);
            Context context = getContext();
            // Holder and item are handed over so the grid adapter can report clicks for this row.
            view.setAdapter(new NineGridImageAdapter(imageInfo, this, holder, item, context));

        } else {// 视频
            holder.setGone(R.id.viewImages, true);
            holder.setGone(R.id.videoBg2, false);
            // Only the first attachment's snapshot is loaded as the video cover.
            Glide.with(holder.itemView).load(item.getAttachments().get(0).getSnapshot()).placeholder(R.drawable.default_image).centerCrop().into((ImageView) holder.getView(R.id.imgVideo));
        }

    }

    /**
     * Grid adapter for one row, keeping the outer adapter, that row's holder and its item so image
     * taps can be reported as row clicks.
     */
    static final class NineGridImageAdapter extends NineGridViewAdapter {
        final AllMaterialAdapter adapter;
        final BaseViewHolder holder;
        final MaterialItem item;

        NineGridImageAdapter(ArrayList<ImageInfo> imageInfo, final AllMaterialAdapter adapter,
                             BaseViewHolder holder, MaterialItem item, Context context) {
            super(context, imageInfo);
            this.adapter = adapter;
            this.holder = holder;
            this.item = item;
        }

        @Override
        protected void onImageItemClick(Context context, NineGridView nineGridView, int i, List<ImageInfo> imageInfo) {
            OnItemClickListener listener = adapter.getOnItemClickListener();
            if (listener != null) {
                // The position comes from getItemPosition(item) at tap time, not from when the row
                // was bound. The tapped image index i is not passed to the listener.
                listener.onItemClick(adapter, holder.itemView, adapter.getItemPosition(item));
            }
        }
    }
}
