/*
 * Shows picked media thumbnails followed by an "add" tile that lives in the same data list as its
 * last entry. The addData and removeAt overrides keep the tile last while the list is small, and
 * drop it when an addition would push the entry count past nine. getRealData hides the tile from
 * callers. convert draws the tile as an add icon without a delete button, and real entries as
 * rounded Glide images whose delete button is reported as a child click.
 */
package com.rensatro.tklive.adapter;

import android.view.View;
import android.widget.ImageView;

import com.rensatro.tklive.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telmetia.jcx.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MaterialPublishImageAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    // Placeholder entry kept at the end of the list as the "add" tile.
    private final LocalMedia addItem;
    public MaterialPublishImageAdapter() {
        super(R.layout.adapter_material_image);
        // The tile is marked by the path "ADD", which isAddItem checks; convert and the list
        // helpers compare against this instance instead.
        addItem = LocalMedia.generateLocalMedia("ADD", "image/jpeg");
        addChildClickViewIds(R.id.ivDel);
        addAddItemIfAbsent();
    }

    private void addAddItemIfAbsent() {
        // Checking first means repeated calls never add a second tile.
        if (!getData().contains(addItem)) {
            super.addData(addItem);
        }
    }

    private void removeAddItem() {
        if (getData().contains(addItem)) {
            // Removes the last position, so it relies on the tile being the final entry.
            super.removeAt(getData().size() - 1);
        }
    }

    @Override
    public void removeAt(int position) {
        super.removeAt(position);
        // getDefItemCount counts the tile when present. For example, with nine real entries and no
        // tile, removing one leaves eight, so the tile comes back at the end.
        if (getDefItemCount() < 9 && !getData().contains(addItem)) {
            addAddItemIfAbsent();
        }
    }

    @Override
    public void addData(Collection<? extends LocalMedia> newData) {
        // Example: five images plus the tile make 6; adding 4 gives 10 > 9, so the tile is dropped
        // and the 4 are appended for 9 entries. Adding 3 gives 9, so the tile stays and the 3 go
        // in before it.
        if (getDefItemCount() + newData.size() > 9) {
            removeAddItem();
        }
        if (getData().contains(addItem)) {
            // Inserting at size - 1 places the new entries just ahead of the tile so it stays
            // last.
            super.addData(getData().size() - 1, newData);
        } else {
            super.addData(newData);
        }
    }

    public boolean isAddItem(LocalMedia item) {
        // Matches by path, so any LocalMedia with the "ADD" path counts, not only this adapter's
        // tile instance.
        return Intrinsics.areEqual(item.getAvailablePath(), "ADD");
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        if (Intrinsics.areEqual(item, addItem)) {
            helper.getView(R.id.ivDel).setVisibility(View.GONE);
            helper.setImageResource(R.id.ivPic, R.mipmap.img_add);
            helper.getView(R.id.bgAdd).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.bgAdd).setVisibility(View.GONE);
            helper.getView(R.id.ivDel).setVisibility(View.VISIBLE);
            Glide.with(helper.itemView.getContext()).load(item.getAvailablePath())
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(8)))
                    .into((ImageView) helper.getView(R.id.ivPic));
        }
    }

    public final List<LocalMedia> getRealData() {
        if (getData().contains(addItem)) {
            // subList is a view over the adapter's data, not a copy, and it excludes the trailing
            // tile.
            return getData().subList(0, getData().size() - 1);
        }
        return getData();
    }

    public final void setRealData(Collection<? extends LocalMedia> newData) {
        // Emptying the list first removes the tile too, so the following addData appends the new
        // entries with nothing to insert before.
        setList(new ArrayList());
        int size = newData.size();
        boolean hasImage = false;
        if (!newData.isEmpty()) {
            Iterator<? extends LocalMedia> iterator = newData.iterator();
            while (iterator.hasNext()) {
                if (PictureMimeType.isHasImage(iterator.next().getMimeType())) {
                    hasImage = true;
                    break;
                }
            }
        }
        addData(newData);
        // The tile is appended only if some entry is an image and fewer than 9 were given.
        if (hasImage && size < 9) {
            // The single-item addData is not overridden here, so the tile is simply appended after
            // the new entries.
            addData(addItem);
        }
    }
}
