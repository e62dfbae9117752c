/*
 * Binds each ranking banner page, which holds up to four live rooms. onBindView sets the rank
 * badge images (page 0 uses one set and later pages another), hides the fourth badge when that
 * slot is empty, loads each room's thumbnail with Glide, and wires each image to the click block
 * with its room. The block is supplied through setClickBlock and is read when a tap happens.
 */
package com.rensatro.tklive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensatro.tklive.model.LiveRankingBanner;
import com.rensatro.tklive.model.LiveRoomItem;
import com.bumptech.glide.Glide;
import com.telmetia.jcx.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * BannerAdapter holds the page list and calls onCreateHolder and onBindView; the views come from
 * LiveRankingBannerHolder.
 */
public final class LiveRankingBannerAdapter extends BannerAdapter<LiveRankingBanner, LiveRankingBannerHolder> {

    /**
     * Kotlin callback that receives the tapped room. The four click handlers invoke it without a
     * null check, so setClickBlock must be called before the first tap.
     */
    private Function1<? super LiveRoomItem, Unit> clickBlock;

    public LiveRankingBannerAdapter(List<LiveRankingBanner> datas) {
        super(datas);
    }

    @Override
    public void onBindView(LiveRankingBannerHolder holder, LiveRankingBanner data, int position, int size) {
        // The badges depend only on whether this is the first page; every other position gets the
        // same set.
        if (position == 0) {
            if (holder != null) {
                if (holder.getTagOne() != null) {
                    holder.getTagOne().setImageResource(R.mipmap.icon_top2);
                }
            }
            if (holder != null) {
                if (holder.getTagTwo() != null) {
                    holder.getTagTwo().setImageResource(R.mipmap.icon_top3);
                }
            }
            if (holder != null) {
                if (holder.getTagThree() != null) {
                    holder.getTagThree().setImageResource(R.mipmap.icon_top4);
                }
            }
            if (holder != null) {
                if (holder.getTagFour() != null) {
                    holder.getTagFour().setImageResource(R.mipmap.icon_top5);
                }
            }
        } else {
            if (holder != null) {
                if (holder.getTagOne() != null) {
                    holder.getTagOne().setImageResource(R.mipmap.icon_top6);
                }
            }
            if (holder != null) {
                if (holder.getTagTwo() != null) {
                    holder.getTagTwo().setImageResource(R.mipmap.icon_top7);
                }
            }
            if (holder != null) {
                if (holder.getTagThree() != null) {
                    holder.getTagThree().setImageResource(R.mipmap.icon_top8);
                }
            }
            if (holder != null) {
                if (holder.getTagFour() != null) {
                    holder.getTagFour().setImageResource(R.mipmap.icon_top9);
                }
            }
        }


        // Only the fourth slot's badge is hidden when its room is null. INVISIBLE keeps its space,
        // and the VISIBLE branch undoes the hiding on a reused holder.
        if ((data != null ? data.getFour() : null) == null) {
            if (holder != null && holder.getTagFour() != null) {
                holder.getTagFour().setVisibility(View.INVISIBLE);
            }
        } else {
            if (holder != null && holder.getTagFour() != null) {
                holder.getTagFour().setVisibility(View.VISIBLE);
            }
        }

        // A missing room loads null, which makes Glide clear the target instead of leaving the
        // previous page's thumbnail.
        Glide.with(holder.getImageOne()).load(data != null && data.getOne() != null ? data.getOne().getThumb_pic() : null).into(holder.getImageOne());


        Glide.with(holder.getImageTwo()).load(data != null && data.getTwo() != null ? data.getTwo().getThumb_pic() : null).into(holder.getImageTwo());


        Glide.with(holder.getImageThree()).load(data != null && data.getThree() != null ? data.getThree().getThumb_pic() : null).into(holder.getImageThree());


        Glide.with(holder.getImageFour()).load(data != null && data.getFour() != null ? data.getFour().getThumb_pic() : null).into(holder.getImageFour());

        // Each listener captures this page's data, so a tap hands the matching room, which may be
        // null for an empty slot, to the click block.
        holder.getImageOne().setOnClickListener(v -> onOneClick(LiveRankingBannerAdapter.this, data, v));
        holder.getImageTwo().setOnClickListener(v -> onTwoClick(LiveRankingBannerAdapter.this, data, v));
        holder.getImageThree().setOnClickListener(v -> onThreeClick(LiveRankingBannerAdapter.this, data, v));
        holder.getImageFour().setOnClickListener(v -> onFourClick(LiveRankingBannerAdapter.this, data, v));

    }

    /**
     * Passes the page's first room to the click block; the other three handlers do the same for
     * their slots.
     */
    private static final void onOneClick(LiveRankingBannerAdapter adapter, LiveRankingBanner data, View it) {
        Function1<? super LiveRoomItem, Unit> block = adapter.clickBlock;
        block.invoke(data.getOne());
    }

    private static final void onTwoClick(LiveRankingBannerAdapter adapter, LiveRankingBanner data, View it) {
        Function1<? super LiveRoomItem, Unit> block = adapter.clickBlock;
        block.invoke(data.getTwo());
    }

    private static final void onThreeClick(LiveRankingBannerAdapter adapter, LiveRankingBanner data, View it) {
        Function1<? super LiveRoomItem, Unit> block = adapter.clickBlock;
        block.invoke(data.getThree());
    }

    private static final void onFourClick(LiveRankingBannerAdapter adapter, LiveRankingBanner data, View it) {
        Function1<? super LiveRoomItem, Unit> block = adapter.clickBlock;
        block.invoke(data.getFour());
    }

    @Override
    public LiveRankingBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(R.layout.adapter_live_ranking_banner, parent, false);
        // Sets MATCH_PARENT in both directions so each page fills the banner, replacing the params
        // inflated from the layout root.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new LiveRankingBannerHolder(view);
    }

    /**
     * Replaces the callback; already-bound pages read the new one on their next tap.
     */
    public final void setClickBlock(Function1<? super LiveRoomItem, Unit> clickBlock) {
        this.clickBlock = clickBlock;

    }
}
