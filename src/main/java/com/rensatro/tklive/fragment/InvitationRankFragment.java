/*
 * Shows one invitation leaderboard with three tabs (total, today, yesterday) and a header with the
 * user's own rank. Each tab asks the server for stat_module = moduleIndex + tab index, written
 * into the shared params map that every request sends. Each tab keeps its own RankListState, so a
 * tab that has already loaded is restored without a new request. Own-rank results are cached per
 * stat_module in invitationCache. The first onResume starts both requests, and later tab switches,
 * load-more and retry reuse params with a changed stat_module or offset.
 */
package com.rensatro.tklive.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.common.RecycleViewItemDivider;
import com.rensatro.tklive.databinding.FragmentInvitationRankBinding;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.model.CommonResult;
import com.rensatro.tklive.model.Invitation;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.view.QuickLoadMoreView;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventSender;

import app.download.HttpManager;
import app.ui.progress.ProgressManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请榜单类型中的某一个榜单
 */
public class InvitationRankFragment extends BaseFragment {

    /**
     * Base stat_module read from the arguments; the tabs add 0, 1 or 2 to it, so with 4 the tabs
     * request 4, 5 and 6.
     */
    private int moduleIndex;

    private RankAdapter adapter;
    private FragmentInvitationRankBinding binding;
    /**
     * Always one of the three states below. Network callbacks write into the state that was
     * current when the request was sent.
     */
    private RankListState currentState;

    /**
     * Shared by the list and own-rank requests; stat_module and offset are changed in place before
     * each call, so a request sends whatever values they hold at that moment.
     */
    private HashMap<String, String> params;

    private RankListState totalState;
    private RankListState todayState;
    private RankListState yesterdayState;

    /**
     * Own-rank results keyed by the numeric stat_module; filled only when a loadMyRank response
     * parses successfully.
     */
    private SparseArray<Invitation> invitationCache;

    /**
     * Ensures onResume starts the initial requests only once per fragment instance.
     */
    private boolean hasResumed;

    public static InvitationRankFragment newInstance(int stat_module) {
        InvitationRankFragment fragment = new InvitationRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("moduleIndex", stat_module);
        fragment.setArguments(bundle);
        return fragment;
    }

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabReselect(int i) {

        }

        // stat_module must be updated first, because loadMyRank reads it from params when it
        // sends.
        @Override
        public void onTabSelect(int index) {
            // 更新 module
            params.put("stat_module", String.valueOf(moduleIndex + index));
            // 更新榜单信息
            Invitation cache = invitationCache.get(moduleIndex + index);
            if (cache == null) {
                loadMyRank();
            } else {
                bindInvitation(cache, moduleIndex + index);
            }

            // An index above 2 leaves currentState on the previous tab.
            if (index == 0) {
                currentState = totalState;
            } else if (index == 1) {
                currentState = todayState;
            } else if (index == 2) {
                currentState = yesterdayState;
            }
            // 更新榜单
            if (currentState.loaded) {
                // A loaded state with null items means its first request failed, since loaded is
                // set on failure too and items are never assigned then.
                adapter.setNewInstance(currentState.items);
                if (currentState.items != null) {
                    // A total of 0 restores the "no one ranked" empty view instead of a list
                    // footer.
                    if (currentState.total == 0) {
                        adapter.setEmptyView(buildEmptyView(false));
                    } else if (currentState.hasMore) {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        adapter.getLoadMoreModule().loadMoreEnd(false);
                    }
                } else {
                    // 显示加载失败
                    adapter.setEmptyView(buildEmptyView(true));
                }
            } else {
                // 更新数据
                params.put("offset", "0");
                loadRanking(false);
            }
        }
    };

    /**
     * Inflates a new view on each call; only the error variant is clickable and retries, while the
     * other clears any listener.
     */
    private View buildEmptyView(boolean isError) {
        View rootView = getLayoutInflater().inflate(R.layout.view_empty, null);
        TextView textView = rootView.findViewById(R.id.tvText);
        if (isError) {
            textView.setText("加载失败，点击重试");
            rootView.setOnClickListener(this::onRetryClick);
        } else {
            rootView.setOnClickListener(null);
            textView.setText("暂无人进榜");
        }
        return rootView;
    }

    /**
     * Retries the first page, since the retry view only shows on an empty list, with stat_module
     * as it stands.
     */
    private void onRetryClick(View view) {
        params.put("offset", "0");
        loadRanking(true);
    }

    /**
     * Sends back the offset from the current tab's last successful response as the next page
     * request.
     */
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            params.put("offset", String.valueOf(currentState.offset));
            loadRanking(false);
        }
    };

    /**
     * displayLoading only chooses between the loading transformer and the silent one. The result
     * is applied to the state that was current when the request was sent.
     */
    private void loadRanking(boolean displayLoading) {
        // Captured so the callback can tell whether the user switched tabs before the response
        // arrived.
        final RankListState state = currentState;
        HttpManager.getInstance().create(Api.class).getPromotionTop(params)
                .compose(displayLoading ? ProgressManager.loadingTransformer() : DrawableUtils.defaultTransformer())
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<ListModel<Invitation>>() {
                    @Override
                    protected void onResult(boolean success, @Nullable ListModel<Invitation> result, @Nullable Exception e) {
                        // Set even on failure, so returning to this tab shows the stored result or
                        // error instead of refetching.
                        state.loaded = true;
                        if (state != currentState) {
                            // The tab changed meanwhile, so only the originating tab's state is
                            // updated and nothing is shown.
                            if (success) {
                                state.offset = result.getOffset();
                                state.total = result.getTotal();
                                state.hasMore = result.getHasMore();
                                if (state.total == 0) {
                                    state.items = new ArrayList<>();
                                } else if (state.offset == 1) {
                                    state.items = result.getList();
                                } else {
                                    state.items.addAll(result.getList());
                                }
                            }
                            return;
                        }
                        if (success) {
                            currentState.offset = result.getOffset();
                            currentState.total = result.getTotal();
                            currentState.hasMore = result.getHasMore();
                            // 展示数据
                            if (currentState.total == 0) {
                                // Clears the adapter's rows so only the empty view is shown.
                                adapter.setNewInstance(null);
                                currentState.items = new ArrayList<>();
                                adapter.setEmptyView(buildEmptyView(false));
                            } else {
                                // Same first-page rule as the background branch: offset 1 replaces
                                // the adapter data; any other offset appends the new rows.
                                if (currentState.offset == 1) {
                                    currentState.items = result.getList();
                                    adapter.setNewInstance(currentState.items);
                                } else {
                                    adapter.addData(result.getList());
                                }
                                // 设置更多状态
                                if (currentState.hasMore) {
                                    adapter.getLoadMoreModule().loadMoreComplete();
                                } else {
                                    adapter.getLoadMoreModule().loadMoreEnd(false);
                                }
                            }
                        } else {
                            // With no rows, a failure shows the tap-to-retry view; with rows, only
                            // the load-more footer switches to its failed state.
                            if (adapter.getItemCount() == 0) {
                                // 显示重新加载按钮
                                adapter.setEmptyView(buildEmptyView(true));
                            } else {
                                adapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }
                });
    }

    /**
     * Per-tab paging state: offset, total and hasMore copy the last successful response, and items
     * holds the rows collected so far.
     */
    static class RankListState {
        int offset;
        boolean loaded;
        int total;
        List<Invitation> items;
        boolean hasMore;
    }

    /**
     * The info line posts INVITATION_RANK with the current stat_module and its cached Invitation,
     * which may be null; the invite button posts the same code with no values.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvInvitationInfo) {
                int type = Integer.parseInt(params.get("stat_module"));
                Invitation invitation = invitationCache.get(type);
                Pair<Integer, Invitation> pair = new Pair<>(type, invitation);
                EventSender sender = EventBus.obtain(EventCodes.INVITATION_RANK);
                sender.setValues(pair);
                sender.post();
            } else if (v.getId() == R.id.btnInvite) {
                EventBus.obtain(EventCodes.INVITATION_RANK).post();
            }
        }
    };

    /**
     * params is built once per instance; module stays "1" and stat_module starts at moduleIndex,
     * matching the initial total tab.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleIndex = getArguments().getInt("moduleIndex");
        params = new HashMap<>();
        params.put("related_id", LiveSession.liveId);
        params.put("wid", LiveSession.wid);
        params.put("module", "1");
        params.put("stat_module", String.valueOf(moduleIndex));
        totalState = new RankListState();
        todayState = new RankListState();
        yesterdayState = new RankListState();
        currentState = totalState;
        invitationCache = new SparseArray<>();
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        binding = FragmentInvitationRankBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes keep the data already shown.
        if (!hasResumed) {
            // 获取自己排名
            loadMyRank();
            hasResumed = true;

            loadRanking(true);
        }

    }

    private void loadMyRank() {
        // Read when the request is sent, so the result is stored under the stat_module it was
        // requested for.
        final int type = Integer.parseInt(params.get("stat_module"));
        HttpManager.getInstance().create(Api.class).getPromotionMe(params)
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<CommonResult>() {
                    @Override
                    protected void onSuccess(@NonNull CommonResult result) {
                        // stat_module is read when the request is sent. If the tab changed
                        // meanwhile, the result is cached under its own key but not bound.
                        // Parse errors are printed and swallowed, and the cache is left unchanged.
                        try {
                            Invitation invitation = GsonUtils.fromJson(result.getInfo(), Invitation.class);
                            invitationCache.put(type, invitation);
                            if (String.valueOf(type).equals(params.get("stat_module"))) {
                                bindInvitation(invitation, type);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                });
    }

    /**
     * type minus moduleIndex picks the tab label, e.g. moduleIndex 4 and type 5 gives "今日贡献". A
     * null invitation or a total of 0 sets "暂无邀约", keeps the rank at "--" and disables the info
     * line, which blocks its event. Otherwise the count is colored: in "邀约12人" the span covers
     * indexes 2 to 4, which is "12".
     */
    private void bindInvitation(Invitation invitation, int type) {
        String rankType = null;
        String rank = "--";
        int total = 0;
        if (type - moduleIndex == 0) {
            rankType = "总贡献";
        } else if (type - moduleIndex == 1) {
            rankType = "今日贡献";
        } else if (type - moduleIndex == 2) {
            rankType = "昨日贡献";
        }

        if (invitation != null) {
            if (invitation.total == 0) {
                rankType = "暂无邀约";
            } else {
                rank = String.valueOf(invitation.rank);
                total = invitation.total;
            }
            binding.tvName.setText(invitation.name);
            Glide.with(getContext())
                    .load(invitation.thumb_pic)
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .dontAnimate()
                    .into(binding.ivAvatar);
        } else {
            rankType = "暂无邀约";
        }
        binding.tvRankType.setText(rankType);
        binding.tvRank.setText(rank);

        if (total == 0) {
            binding.tvInvitationInfo.setText("邀人注册可上榜");
            binding.tvInvitationInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            binding.tvInvitationInfo.setEnabled(false);
        } else {
            SpannableString content = new SpannableString("邀约" + total + "人");
            content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primary)), 2, content.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            binding.tvInvitationInfo.setText(content);
            binding.tvInvitationInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_right, 0);
            binding.tvInvitationInfo.setEnabled(true);
        }
    }

    /**
     * Renders each row: ranks 1 to 3 show a medal image and hide the number; other ranks show the
     * number and hide the image. The count is colored the same way as in the header.
     */
    static class RankAdapter extends BaseQuickAdapter<Invitation, BaseViewHolder> implements LoadMoreModule {

        RankAdapter() {
            super(R.layout.adapter_invitation_rank, null);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Invitation item) {
            helper.setGone(R.id.tvRank, true);
            helper.setGone(R.id.ivRank, false);
            if (item.rank == 1) {
                helper.setImageResource(R.id.ivRank, R.mipmap.icon_rank_first);
            } else if (item.rank == 2) {
                helper.setImageResource(R.id.ivRank, R.mipmap.icon_rank_second);
            } else if (item.rank == 3) {
                helper.setImageResource(R.id.ivRank, R.mipmap.icon_rank_thrid);
            } else {
                helper.setGone(R.id.tvRank, false);
                helper.setGone(R.id.ivRank, true);
                helper.setText(R.id.tvRank, String.valueOf(item.rank));
            }
            helper.setText(R.id.tvName, item.name);
            Glide.with(helper.itemView.getContext())
                    .load(item.thumb_pic)
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.ivAvatar));
            SpannableString content = new SpannableString("邀约" + item.total + "人");
            content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(helper.itemView.getContext(), R.color.primary)), 2, content.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            helper.setText(R.id.tvInvitationInfo, content);
        }
    }

    /**
     * The adapter is created here, and the tab titles are set in the same order as the indexes 0
     * to 2 that onTabSelect maps to total, today and yesterday.
     */
    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecycleViewItemDivider divider = new RecycleViewItemDivider(getContext(), LinearLayoutManager.VERTICAL, 1, Color.parseColor("#f5f4f9"));
        divider.setShowLastDivider(false);
        binding.recyclerView.addItemDecoration(divider);
        binding.recyclerView.setAdapter(adapter = new RankAdapter());
        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        QuickLoadMoreView loadMoreView = new QuickLoadMoreView();
        loadMoreView.setLoadEndText("榜单只显示部分数据");
        // The load-end text shows once a response reports no more pages.
        loadMoreModule.setLoadMoreView(loadMoreView);
        adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
        binding.tvInvitationInfo.setOnClickListener(clickListener);
        binding.btnInvite.setOnClickListener(clickListener);
        SegmentTabLayout segTabLayout = view.findViewById(R.id.tabLayout);
        segTabLayout.setTabData(new String[]{"总榜单", "今日榜单", "昨日榜单"});
        segTabLayout.setOnTabSelectListener(tabSelectListener);
    }
}
