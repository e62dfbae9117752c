/*
 * Lists Music entries with cover, title, author, a favourite icon and a play indicator, and
 * supports load-more through the library module. A row shows the animated playing GIF when its
 * item is flagged playing or its URL equals MusicPlayerModel's current play source; otherwise it
 * shows a static play icon. setPlayingPosition moves the playing flag from one row to another and
 * rebinds both. playingPosition remembers the last row marked, whether it was set there or during
 * binding.
 */
package com.rensatro.tklive.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.activity.pusher.MusicPlayerModel;
import com.rensatro.tklive.model.Music;
import com.rensatro.tklive.utils.DrawableUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetia.jcx.R;

public final class MusicAdapter extends BaseQuickAdapter<Music, BaseViewHolder> implements LoadMoreModule {
    public MusicAdapter() {
        super(R.layout.adapter_music);
        // Taps on the favourite icon are reported as child clicks rather than item clicks.
        addChildClickViewIds(R.id.ivFavoriteTag);
    }

    @Override
    protected void onItemViewHolderCreated(BaseViewHolder viewHolder, int position) {
        super.onItemViewHolderCreated(viewHolder, position);
        View view;
        Drawable drawable;
        // The play-tag background does not depend on the item, so it is set once per holder:
        // semi-transparent white with a 30dp corner radius.
        view = viewHolder.getView(R.id.viewPlayTagBg);
        drawable = DrawableUtils.createRoundDrawable(Color.parseColor("#50FFFFFF"), DensityUtils.dp2px(30));
        view.setBackground(drawable);
    }

    @Override
    protected void convert(BaseViewHolder helper, Music item) {
        helper.setText(R.id.tvName, item.getTitle());
        helper.setText(R.id.tvSinger, item.getAuthor());
        Glide.with(helper.itemView)
                .load(item.getThumbnail())
                .placeholder(R.drawable.default_image)
                .centerCrop()
                .into((ImageView) helper.getView(R.id.ivCover));
        // The favourite icon is chosen from the item's collected flag at each bind.
        helper.setImageResource(R.id.ivFavoriteTag, item.getCollected()
                ? R.mipmap.icon_like
                : R.mipmap.icon_unlike);
        // Either test is enough, so a row whose URL matches the current play source shows as
        // playing even when its own flag is false.
        if (item.isPlaying() || TextUtils.equals(MusicPlayerModel.Companion.getPlaySource(), item.getUrl())) {
            // playingPosition is recorded here while binding, and also by
            // setPlayingPosition.
            playingPosition = helper.getAdapterPosition();
            Glide.with(helper.itemView)
                    .asGif()
                    .load(R.mipmap.icon_playing)
                    .into((ImageView) helper.getView(R.id.ivPlayTag));
        } else {
            helper.setImageResource(R.id.ivPlayTag, R.mipmap.icon_play_arc);
        }
    }

    /**
     * -1 means no row is recorded as playing.
     */
    private int playingPosition = -1;

    public final void setPlayingPosition(int position) {
        // Positions at or beyond the current item count are ignored.
        if (position >= getDefItemCount()) return;
        // A recorded position left past the end, for example after the list shrank, is forgotten
        // so it is not read back.
        if (playingPosition >= getDefItemCount()) playingPosition = -1;
        // Selecting the row that is already playing changes nothing.
        if (position == playingPosition) return;
        if (playingPosition != -1) {
            // The old row's flag is cleared, and setData rebinds that row so its indicator
            // reverts.
            Music music = getItem(playingPosition);
            music.setPlaying(false);
            setData(playingPosition, music);
        }

        // The new row is flagged and rebound, then recorded as the playing position.
        Music playingMusic = getItem(position);
        playingMusic.setPlaying(true);
        setData(position, playingMusic);
        playingPosition = position;
    }
}
