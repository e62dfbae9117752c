/*
 * Builds a bottom sheet in code: a row of five tabs above a page area, where each tab's page is a
 * child fragment tagged with the tab title. The host calls setData, the handler setters and
 * setDefaultTab before the view exists, because onCreateView reads the list sizes and
 * onViewCreated opens defaultTab. selectTab creates each page once through createPage and later
 * swaps pages by detaching and reattaching them. When the sheet closes, reportPages asks the
 * picture, commodity and anchor pages that were opened to report their edits.
 */
package com.rensatro.tklive.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.activity.pusher.CommodityADHandler;
import com.rensatro.tklive.activity.pusher.PictureADHandler;
import com.rensatro.tklive.activity.pusher.SlideADHandler;
import com.rensatro.tklive.fragment.AnchorADFragment;
import com.rensatro.tklive.fragment.CommodityADFragment;
import com.rensatro.tklive.fragment.PictureADFragment;
import com.rensatro.tklive.fragment.SlideADFragment;
import com.rensatro.tklive.fragment.StreamerFragment;
import com.rensatro.tklive.model.Anchor;
import com.rensatro.tklive.model.Commodity;
import com.rensatro.tklive.model.PictureAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's overlay manager: one tab per overlay kind (caption, picture ads, product cards,
 * recommended anchors, slide banner). The floating layer hands it the current overlays and their
 * handlers. A strip of tabs with the counts; under it the selected tab's page (StreamerFragment,
 * PictureADFragment, CommodityADFragment, AnchorADFragment, SlideADFragment), wired to its handler.
 */
public class LiveADCategoryDialog extends BottomSheetDialogFragment {
    /**
     * These titles are also the child-fragment tags used by selectTab and reportPages. Their order
     * gives each tab its index, and createPage's cases and the counts array follow the same order:
     * 0 caption, 1 pictures, 2 products, 3 anchors, 4 slide.
     */
    private static final String[] TABS = {"字幕", "图片广告", "商品", "推荐主播", "轮播"};

    /**
     * Passed to StreamerFragment.newInstance when the caption page is created, and also stored as
     * counts[0], which the caption tab does not display.
     */
    private int streamerStyle;
    /**
     * Stored by reference here. createPage copies them only when a page is first opened, so
     * changes the caller makes to these lists after that do not reach the page.
     */
    @Nullable private List<PictureAd> pictureAds;
    @Nullable private List<Commodity> products;
    @Nullable private List<Anchor> anchors;
    /**
     * The tab opened by onViewCreated. It is never negative, but nothing bounds it above, so
     * callers keep it within 0..4 because selectTab indexes TABS and the strip with it.
     */
    private int defaultTab;
    @Nullable private StreamerFragment.OnStyleChangedListener styleListener;
    @Nullable private PictureADHandler pictureHandler;
    @Nullable private CommodityADHandler commodityHandler;
    @Nullable private AnchorADFragment.AnchorListener anchorHandler;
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

    /** The floating layer's AnchorAdOverlay, or the older AnchorAdPlugin. */
    public void setAnchorHandler(AnchorADFragment.AnchorListener handler) {
        this.anchorHandler = handler;
    }

    public void setSlideHandler(SlideADHandler handler) {
        this.slideHandler = handler;
    }

    /** -1 keeps the first tab. */
    public void setDefaultTab(int tab) {
        // Any negative value becomes 0.
        this.defaultTab = Math.max(tab, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's child positions matter: selectTab finds the strip as child 0 and the page
        // container as child 1.
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout strip = new LinearLayout(requireContext());
        int padding = DensityUtils.dp2px(12);
        strip.setPadding(padding, padding, padding, padding);
        // Worked example: with 3 picture ads, tab 1 reads "图片广告(3)". A null list counts as 0. The
        // counts are fixed here and are not refreshed when the pages edit their lists.
        int[] counts = {streamerStyle, size(pictureAds), size(products), size(anchors), 0};
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = new TextView(requireContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(i == 0 ? TABS[i] : TABS[i] + "(" + counts[i] + ")");
            // A per-iteration copy, so each click lambda captures its own index instead of the
            // changing loop variable.
            int index = i;
            tab.setOnClickListener(v -> selectTab(index));
            strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(strip);
        FrameLayout page = new FrameLayout(requireContext());
        // A generated id gives the fragment transaction a container to add pages into. selectTab
        // reads it back through root.getChildAt(1).getId().
        page.setId(View.generateViewId());
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(160)));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Selection waits until the view exists, because selectTab calls requireView, which throws
        // before onCreateView has returned.
        selectTab(defaultTab);
    }

    /**
     * Shows tab index's page, made on its first selection with the overlay's current data and
     * handler. The other pages are detached, as a pager does: only the shown one is resumed, so
     * only it takes the commodity-pick events, and each keeps its state for its next selection.
     */
    public void selectTab(int index) {
        // Relies on the hand-built layout from onCreateView, so this may only be called while the
        // sheet's view exists.
        ViewGroup root = (ViewGroup) requireView();
        ViewGroup strip = (ViewGroup) root.getChildAt(0);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Marks the matching strip entry as selected and detaches every other page that was added
        // and is still attached. Detaching removes a page's view but keeps the fragment and its
        // state in the manager, so attach can bring it back.
        for (int i = 0; i < TABS.length; i++) {
            strip.getChildAt(i).setSelected(i == index);
            Fragment page = manager.findFragmentByTag(TABS[i]);
            if (i != index && page != null && !page.isDetached()) transaction.detach(page);
        }
        // The first visit to a tab adds a new page under its title tag, and later visits reattach
        // that same instance. While the child manager lives, createPage runs at most once per tab.
        Fragment page = manager.findFragmentByTag(TABS[index]);
        if (page == null) {
            transaction.add(root.getChildAt(1).getId(), createPage(index), TABS[index]);
        } else {
            transaction.attach(page);
        }
        // commitNow applies the transaction at once, so the next selectTab or reportPages finds
        // the page by tag without waiting for a pending commit.
        transaction.commitNow();
    }

    /**
     * Indices 0 to 3 map to the caption, picture, commodity and anchor pages. The default branch
     * covers 4 and any other value. Handlers are set on the instance rather than kept in the
     * page's arguments.
     */
    private Fragment createPage(int index) {
        switch (index) {
            case 0:
                StreamerFragment streamer = StreamerFragment.newInstance(streamerStyle);
                streamer.setStreamerStyleChangedListener(styleListener);
                return streamer;
            case 1:
                PictureADFragment picture = PictureADFragment.newInstance(copy(pictureAds));
                picture.setChangeListener(pictureHandler);
                return picture;
            case 2:
                CommodityADFragment commodity = CommodityADFragment.newInstance(copy(products));
                commodity.setListener(commodityHandler);
                return commodity;
            case 3:
                AnchorADFragment anchor = AnchorADFragment.newInstance(copy(anchors));
                anchor.setListener(anchorHandler);
                return anchor;
            default:
                SlideADFragment slide = new SlideADFragment();
                // Only the slide handler is skipped when null. The other pages receive their
                // handler even if it is null.
                if (slideHandler != null) slide.setListener(slideHandler);
                return slide;
        }
    }

    /** Closing the sheet hands each opened page's list to its handler, which reports what changed. */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // getHost() is null once the fragment is no longer attached to its host, and reporting is
        // skipped then. Otherwise the pages report before the superclass finishes dismissing.
        if (getHost() != null) reportPages();
        super.onDismiss(dialog);
    }

    private void reportPages() {
        // Only tabs that were opened have a fragment under their tag, so unopened tabs fail the
        // instanceof check. A detached page is still found by its tag, so a page the user left
        // earlier still reports. Tabs 0 and 4 are not asked.
        Fragment picture = getChildFragmentManager().findFragmentByTag(TABS[1]);
        if (picture instanceof PictureADFragment) ((PictureADFragment) picture).notifyAdChanged();
        Fragment commodity = getChildFragmentManager().findFragmentByTag(TABS[2]);
        if (commodity instanceof CommodityADFragment) ((CommodityADFragment) commodity).checkChanged();
        Fragment anchor = getChildFragmentManager().findFragmentByTag(TABS[3]);
        if (anchor instanceof AnchorADFragment) ((AnchorADFragment) anchor).notifyAnchorsChanged();
    }

    /** The pages keep their lists as arguments, which take a Serializable list. */
    @Nullable
    private static <T> ArrayList<T> copy(@Nullable List<T> list) {
        // A null list stays null, so the page receives null rather than an empty list.
        return list == null ? null : new ArrayList<>(list);
    }

    private static int size(@Nullable List<?> list) {
        return list == null ? 0 : list.size();
    }
}
