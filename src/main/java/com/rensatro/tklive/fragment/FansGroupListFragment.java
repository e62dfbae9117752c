/*
 * Shows how many members a fan group has and, when there are any, a paged member list fetched
 * through getGangList. onCreate fills one shared params map from LiveSession with offset "0".
 * setFansGroup has to be called before onViewCreated, which reads gang_total to choose between the
 * list and the empty view. Only the non-empty branch builds the adapter and makes the first
 * request. Later pages come from the adapter's load-more callback calling the same method, with
 * each reply writing back the offset for the next call.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.model.FansGroup;
import com.rensatro.tklive.model.GiftRank;
import com.rensatro.tklive.model.ListModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetia.jcx.R;

import app.download.HttpManager;

import java.util.HashMap;
import java.util.List;

public class FansGroupListFragment extends BaseFragment {
    /**
     * Supplied by the host through setFansGroup; onViewCreated dereferences it, so it must be set
     * before the view is created.
     */
    private FansGroup fansGroup;

    /**
     * Request parameters reused by every page request; after onCreate fills it, only the offset
     * entry changes.
     */
    private HashMap<String, String> params = new HashMap<>();

    private FansGroupAdapter adapter;
    /**
     * The adapter's load-more module calls this when the list reaches its end; it sends params
     * with the offset left by the previous reply.
     */
    private OnLoadMoreListener loadMoreListener = () -> loadGiftRanks();

    private TextView countView;
    private RecyclerView recyclerView;
    private View emptyView;

    private void loadGiftRanks() {
        HttpManager.getInstance().create(Api.class).getGangList(params).compose(HttpManager.applySchedulers()).compose(getRxLifecycle().bindToLifecycle()).subscribe(new HttpCallback<ListModel<GiftRank>>() {
            @Override
            protected void onResult(boolean isSuccess, @Nullable ListModel<GiftRank> model, @Nullable Exception e) {
                if (isSuccess){
                    List<GiftRank> list=model.getList();
                    int total=model.getTotal();
                    int offset=model.getOffset();
                    boolean hasMore=model.getHasMore();

                    // The offset the server returns is sent back unchanged on the next load-more
                    // request.
                    params.put("offset", String.valueOf(offset));

                    // A zero total swaps the list for the empty view in the same parent. emptyView
                    // was detached in onViewCreated before any request could run, so adding it
                    // here does not break Android's rule that a view has only one parent.
                    if (total != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        ViewGroup parent = (ViewGroup) recyclerView.getParent();
                        parent.removeView(recyclerView);
                        parent.addView(emptyView);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // A reply offset of 1 is treated as the first page: it replaces the data, and
                    // load-more is turned off if that page does not fill the screen.
                    if (offset == 1) {
                        adapter.setNewInstance(list);
                        adapter.getLoadMoreModule().checkDisableLoadMoreIfNotFullPage();
                    } else {
                        adapter.addData(list);
                    }

                    if (hasMore) {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        // Passing true hides the end-of-list footer instead of showing it.
                        adapter.getLoadMoreModule().loadMoreEnd(true);
                    }
                } else {
                    // The offset stays unchanged on failure, so the footer's retry asks for the
                    // same page again.
                    adapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    public void setFansGroup(FansGroup fansGroup) {
        this.fansGroup = fansGroup;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        params.put("live_id", LiveSession.liveId);
        params.put("wid", LiveSession.wid);
        params.put("group_id", LiveSession.groupId);
        params.put("unid", LiveSession.unid);
        params.put("offset", "0");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fans_group_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        countView = view.findViewById(R.id.tvCount);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.viewEmpty);

        // The prefix is five characters, so the span from 5 to length - 1 colors only the number.
        // With 25 members the text has eight characters, and indexes 5 to 7 cover "25", leaving
        // "人" uncolored.
        String text = "粉丝团成员" + fansGroup.gang_total + "人";
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primary)), 5, sp.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        countView.setText(sp);

        // With members, the empty view is detached and the list is wired up and loaded. With none,
        // the list is detached and no adapter or request is made.
        if (fansGroup.gang_total != 0) {
            ViewGroup emptyParent = (ViewGroup) emptyView.getParent();
            emptyParent.removeView(emptyView);
            // 初始化recyclerView
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new FansGroupAdapter();
            recyclerView.setAdapter(adapter);
            adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
            loadGiftRanks();
        } else {
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            parent.removeView(recyclerView);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private static class FansGroupAdapter extends BaseQuickAdapter<GiftRank, BaseViewHolder> implements LoadMoreModule {
        public FansGroupAdapter() {
            super(R.layout.adapter_gift_rank);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, GiftRank gangMember) {
            // Members carry no rank, so both rank views are hidden and the value always gets the
            // star icon.
            helper.setGone(R.id.tvRank, true);
            helper.setGone(R.id.ivRank, true);
            helper.setText(R.id.tvName, gangMember.name);
            Glide.with(helper.itemView.getContext())
                    .load(gangMember.thumb_pic)
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.ivAvatar));
            helper.setText(R.id.tvValue, gangMember.total);
            TextView tvValue = helper.getView(R.id.tvValue);
            tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_star, 0);
        }
    }
}
