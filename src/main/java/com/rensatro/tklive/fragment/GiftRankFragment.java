/*
 * Shows a gift ranking whose segmented tabs each send a different module value to getGiftRanks.
 * The first two tabs keep their own paging state in a ListDataHolder each, and currentHolder
 * points at the one for the selected tab. All requests share one params map whose module and
 * offset entries are rewritten on tab change and on load-more. A tab that has already been
 * requested is redrawn from its holder without a network call. rankType comes from the arguments;
 * it is sent with each request and picks the icon shown next to each value.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.model.GiftRank;
import com.rensatro.tklive.model.ListDataHolder;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.Label;
import com.rensatro.tklive.utils.EmptyViewHelper;
import com.rensatro.tklive.utils.DrawableUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.telmetia.jcx.R;

import app.download.HttpManager;
import app.ui.progress.ProgressManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftRankFragment extends BaseFragment {
    private List<Label> tabs;
    private int rankType;
    /**
     * Selected tab position; replies are checked against it so a late answer for an earlier tab is
     * ignored.
     */
    private int tabIndex;

    private HashMap<String, String> params;

    private RankAdapter adapter;
    /**
     * Tab 0 uses moneyRankHolder and tab 1 uses allRankHolder.
     */
    private ListDataHolder<GiftRank> moneyRankHolder, allRankHolder;
    private ListDataHolder<GiftRank> currentHolder;

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int i) {
            // tabIndex is updated first, so a request still running for the old tab fails the
            // position check when it returns.
            tabIndex = i;
            Label tabItem = tabs.get(i);
            params.put("module", String.valueOf(tabItem.getValue()));
            // Any index other than 0 or 1 leaves currentHolder pointing at the previous holder.
            if (i == 0) {
                currentHolder = moneyRankHolder;
            } else if (i == 1) {
                currentHolder = allRankHolder;
            }
            // A holder that was already requested, even with an error, is redrawn from its stored
            // state with null items. Otherwise the offset is reset to "0" and this tab's first
            // page is fetched.
            if (currentHolder.isRequested) {
                EmptyViewHelper.setListData(adapter, currentHolder, null, emptyPageBuilder);
            } else {
                params.put("offset", "0");
                requestRanks(false, tabIndex);
            }
        }

        @Override
        public void onTabReselect(int i) {
        }
    };
    private EmptyViewHelper.OnRetryListener emptyClickListener = new EmptyViewHelper.OnRetryListener() {
        @Override
        public void onRetry(View view) {
            // Retry from the empty page takes the refresh path, so it uses the loading
            // transformer.
            requestRanks(true, tabIndex);
        }
    };
    /**
     * Built in onViewCreated, which runs before onStart makes the first request, so it is set when
     * the first reply arrives.
     */
    private EmptyViewHelper.EmptyStateView emptyPageBuilder;

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Each tab pages from its own holder's offset, because params is shared between tabs.
            params.put("offset", String.valueOf(currentHolder.offset));
            requestRanks(false, tabIndex);
        }
    };

    /**
     * position is the tab index at the moment the request was made. A reply, success or failure,
     * that arrives after the user switched tabs is dropped before it touches the holder, so one
     * tab's result never lands in another tab's holder.
     */
    private void requestRanks(boolean isRefresh, int position) {
        // isRefresh decides which transformer wraps the call: ProgressManager's loading
        // transformer for retries, and DrawableUtils' default one otherwise.
        HttpManager
                .getInstance()
                .create(Api.class)
                .getGiftRanks(params)
                .compose(isRefresh ? ProgressManager.loadingTransformer() : DrawableUtils.defaultTransformer())
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<ListModel<GiftRank>>() {
                    @Override
                    protected void onResult(boolean isSuccess, @Nullable ListModel<GiftRank> o, @Nullable Exception e) {
                        if (tabIndex != position) {
                            return;
                        }
                        // Marked as requested on success and on failure alike, so switching back
                        // later redraws this holder instead of fetching again. A failed tab then
                        // depends on the empty page's retry.
                        currentHolder.setRequested();
                        List<GiftRank> items = null;
                        if (isSuccess) {
                            items = o.getList();
                            // Total, offset and hasMore are kept in the holder; the stored offset
                            // is what the load-more listener sends next.
                            currentHolder.setStatusData(o.getTotal(), o.getOffset(), o.getHasMore());
                        } else {
                            currentHolder.setRequestedErr();
                        }
                        // items stays null on failure, so EmptyViewHelper draws from the holder's
                        // error state.
                        EmptyViewHelper.setListData(adapter, currentHolder, items, emptyPageBuilder);
                    }
                });
    }

    /**
     * modules must hold at least one entry, because onCreate reads tabs.get(0) for the initial
     * module.
     */
    public static GiftRankFragment newInstance(int rankType, ArrayList<Label> modules) {
        GiftRankFragment fragment = new GiftRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", rankType);
        bundle.putParcelableArrayList("tabs", modules);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; a fragment created any other way has none to read.
        rankType = getArguments().getInt("type");
        tabs = getArguments().getParcelableArrayList("tabs");
        params = new HashMap<>();
        params.put("live_id", LiveSession.liveId);
        params.put("wid", LiveSession.wid);
        params.put("type", String.valueOf(rankType));
        // The first tab's module matches the starting state: tabIndex defaults to 0 and
        // currentHolder starts as moneyRankHolder.
        params.put("module", String.valueOf(tabs.get(0).getValue()));
        allRankHolder = new ListDataHolder<>();
        moneyRankHolder = new ListDataHolder<>();
        currentHolder = moneyRankHolder;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_rank, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start with params as they are, so returning to the fragment requests the
        // current tab again. The first start sends no offset entry, because onCreate does not set
        // one.
        requestRanks(false, tabIndex);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化recyclerView
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankAdapter(rankType);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);

        // 初始化tabLayout
        SegmentTabLayout tabLayout = view.findViewById(R.id.tabLayout);
        // Names are taken in list order, so tab position i maps back to tabs.get(i) in the select
        // listener.
        String[] tabNames = new String[tabs.size()];
        for (int i = 0, n = tabs.size(); i < n; i++) {
            tabNames[i] = tabs.get(i).getLabel();
        }
        tabLayout.setTabData(tabNames);
        tabLayout.setOnTabSelectListener(tabSelectListener);

        EmptyViewHelper.EmptyStateView.Builder builder = new EmptyViewHelper.EmptyStateView.Builder(getContext());
        builder.empty("暂无人进榜");
        builder.setOnRetryListener(emptyClickListener);
        emptyPageBuilder = builder.build();
    }

    /**
     * type is the fragment's rank type: 0 puts a star after each value, 1 a money icon and 2 a
     * heart; any other value adds no icon.
     */
    static class RankAdapter extends BaseQuickAdapter<GiftRank, BaseViewHolder> implements LoadMoreModule {
        private int type;

        RankAdapter(int type) {
            super(R.layout.adapter_gift_rank, null);
            this.type = type;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, GiftRank rank) {
            helper.setGone(R.id.tvRank, true);
            helper.setGone(R.id.ivRank, false);
            // Ranks 1 to 3 show a badge image. Any other rank hides the image and shows the number
            // as text, so rank 4 displays "4".
            if (rank.rank == 1) {
                helper.setImageResource(R.id.ivRank, R.mipmap.icon_rank_first1);
            } else if (rank.rank == 2) {
                helper.setImageResource(R.id.ivRank, R.mipmap.icon_rank_second1);
            } else if (rank.rank == 3) {
                helper.setImageResource(R.id.ivRank, R.mipmap.icon_rank_thrid1);
            } else {
                helper.setGone(R.id.tvRank, false);
                helper.setGone(R.id.ivRank, true);
                helper.setText(R.id.tvRank, String.valueOf(rank.rank));
            }

            helper.setText(R.id.tvName, rank.name);
            Glide.with(helper.itemView.getContext())
                    .load(rank.thumb_pic)
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.ivAvatar));
            helper.setText(R.id.tvValue, rank.total);
            if (type == 0) {
                TextView tvValue = helper.getView(R.id.tvValue);
                tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_star, 0);
            } else if (type == 1) {
                TextView tvValue = helper.getView(R.id.tvValue);
                tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_money, 0);
            } else if (type == 2) {
                TextView tvValue = helper.getView(R.id.tvValue);
                tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_heart, 0);
            }
        }
    }
}
