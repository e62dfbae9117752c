package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.activity.pusher.AnchorAdOverlay;
import com.rensatro.tklive.activity.pusher.CommodityADHandler;
import com.rensatro.tklive.activity.pusher.PictureADHandler;
import com.rensatro.tklive.activity.pusher.SlideADHandler;
import com.rensatro.tklive.fragment.StreamerFragment;
import com.rensatro.tklive.model.Anchor;
import com.rensatro.tklive.model.Commodity;
import com.rensatro.tklive.model.PictureAd;

import java.util.List;

/**
 * The room's overlay manager: one tab per overlay kind (caption, picture ads, product cards,
 * recommended anchors, slide banner). The floating layer hands it the current overlays and their
 * handlers. Only the tab strip with the counts is drawn here; the tabs' own pages come with the
 * live-room tools.
 */
public class LiveADCategoryDialog extends BottomSheetDialogFragment {
    private static final String[] TABS = {"字幕", "图片广告", "商品", "推荐主播", "轮播"};

    private int streamerStyle;
    @Nullable private List<PictureAd> pictureAds;
    @Nullable private List<Commodity> products;
    @Nullable private List<Anchor> anchors;
    private int defaultTab;
    @Nullable private StreamerFragment.OnStyleChangedListener styleListener;
    @Nullable private PictureADHandler pictureHandler;
    @Nullable private CommodityADHandler commodityHandler;
    @Nullable private AnchorAdOverlay anchorHandler;
    @Nullable private SlideADHandler slideHandler;

    public void setData(int streamerStyle, @Nullable List<PictureAd> pictureAds,
                        @Nullable List<Commodity> products, @Nullable List<Anchor> anchors) {
        this.streamerStyle = streamerStyle;
        this.pictureAds = pictureAds;
        this.products = products;
        this.anchors = anchors;
    }

    public void setStreamerStyleChangedListener(StreamerFragment.OnStyleChangedListener listener) {
        this.styleListener = listener;
    }

    public void setPictureHandler(PictureADHandler handler) {
        this.pictureHandler = handler;
    }

    public void setCommodityHandler(CommodityADHandler handler) {
        this.commodityHandler = handler;
    }

    public void setAnchorHandler(AnchorAdOverlay handler) {
        this.anchorHandler = handler;
    }

    public void setSlideHandler(SlideADHandler handler) {
        this.slideHandler = handler;
    }

    /** -1 keeps the first tab. */
    public void setDefaultTab(int tab) {
        this.defaultTab = Math.max(tab, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout strip = new LinearLayout(requireContext());
        int padding = DensityUtils.dp2px(12);
        strip.setPadding(padding, padding, padding, padding);
        int[] counts = {streamerStyle, size(pictureAds), size(products), size(anchors), 0};
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = new TextView(requireContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(i == 0 ? TABS[i] : TABS[i] + "(" + counts[i] + ")");
            tab.setSelected(i == defaultTab);
            strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return strip;
    }

    private static int size(@Nullable List<?> list) {
        return list == null ? 0 : list.size();
    }
}
