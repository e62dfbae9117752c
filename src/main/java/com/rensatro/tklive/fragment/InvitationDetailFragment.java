/*
 * Lists invitation records from getPromotionLog, filtered by the stat_module value taken from the
 * "rankType" argument. Every onStart resets the offset to "0" and reloads with the loading
 * transformer. onHiddenChanged does the same when the argument no longer matches the value in
 * params. Load-more sends the offset returned by the previous reply. On failure, an empty list
 * gets a tappable retry view, while a list that already has rows gets the load-more failure
 * footer.
 */
package com.rensatro.tklive.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.common.RecycleViewItemDivider;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.model.Invitation;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.utils.DrawableUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetia.jcx.R;

import app.download.HttpManager;
import app.ui.progress.ProgressManager;

import java.util.HashMap;

public class InvitationDetailFragment extends BaseFragment {
    /**
     * Shared by every request; stat_module and offset are the only entries rewritten after
     * onCreate.
     */
    private HashMap<String, String> params;

    private InvitationAdapter adapter;

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadInvitations(false);
        }
    };

    static class InvitationAdapter extends BaseQuickAdapter<Invitation, BaseViewHolder> implements LoadMoreModule {
        InvitationAdapter() {
            super(R.layout.adapter_invitation_detail, null);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Invitation invitation) {
            helper.setText(R.id.tvName, invitation.name);
            Glide.with(helper.itemView.getContext())
                    .load(invitation.thumb_pic)
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.ivAvatar));
        }
    }

    /**
     * The rank type is kept as an argument so onHiddenChanged can compare it with the value last
     * sent.
     */
    public static InvitationDetailFragment newInstance(String rankType) {
        InvitationDetailFragment fragment = new InvitationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rankType", rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = new HashMap<>();
        params.put("related_id", LiveSession.liveId);
        params.put("wid", LiveSession.wid);
        params.put("module", "1");
        // getArguments must be non-null here, so the fragment is expected to come from
        // newInstance.
        params.put("stat_module", getArguments().getString("rankType"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recycler_view, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes visible with a different rank type; TextUtils.equals
        // treats two nulls as equal. The list is then cleared and the first page is fetched again.
        if (!hidden) {
            String rankType = getArguments().getString("rankType");
            String oldRankType = params.get("stat_module");
            if (!TextUtils.equals(rankType, oldRankType)) {
                adapter.setNewInstance(null);
                params.put("stat_module", rankType);
                params.put("offset", "0");
                loadInvitations(true);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化recyclerView
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecycleViewItemDivider divider = new RecycleViewItemDivider(getContext(), LinearLayoutManager.VERTICAL, 1, Color.parseColor("#f5f4f9"));
        // No divider is drawn after the last row.
        divider.setShowLastDivider(false);
        recyclerView.addItemDecoration(divider);
        adapter = new InvitationAdapter();
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start restarts from the first page and replaces whatever the list showed.
        params.put("offset", "0");
        loadInvitations(true);
    }

    private void loadInvitations(boolean refresh) {
        HttpManager
                .getInstance()
                .create(Api.class)
                .getPromotionLog(params)
                .compose(refresh ? ProgressManager.loadingTransformer() : DrawableUtils.defaultTransformer())
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<ListModel<Invitation>>() {
                    @Override
                    protected void onResult(boolean isSuccess, @Nullable ListModel<Invitation> o, @Nullable Exception e) {
                        if (isSuccess) {
                            // A zero total only sets the empty view; neither the offset nor the
                            // load-more state is updated.
                            if (o.getTotal() == 0) {
                                adapter.setEmptyView(createEmptyView(false));
                            } else {
                                // A reply offset of 1 marks the first page, which replaces the
                                // rows; later pages are appended.
                                if (o.getOffset() == 1) {
                                    adapter.setNewInstance(o.getList());
                                } else {
                                    adapter.addData(o.getList());
                                }

                                if (o.getHasMore()) {
                                    adapter.getLoadMoreModule().loadMoreComplete();
                                } else {
                                    // Passing false keeps the end-of-list footer visible.
                                    adapter.getLoadMoreModule().loadMoreEnd(false);
                                }
                                // Saved after the rows are applied, so the next load-more
                                // continues from the server's offset.
                                params.put("offset", String.valueOf(o.getOffset()));
                            }
                        } else {
                            // The offset stays untouched on failure, so either retry path asks for
                            // the same page.
                            if (adapter.getItemCount() == 0) {
                                adapter.setEmptyView(createEmptyView(true));
                            } else {
                                adapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }
                });
    }

    /**
     * A new view is inflated on each call. The error variant reloads when tapped, and the empty
     * variant has its click listener cleared.
     */
    private View createEmptyView(boolean isError) {
        View emptyView = getLayoutInflater().inflate(R.layout.view_empty, null);
        TextView tvText = emptyView.findViewById(R.id.tvText);
        if (isError) {
            tvText.setText("加载失败，点击重试");
            emptyView.setOnClickListener(v -> retryLoad(v));
        } else {
            emptyView.setOnClickListener(null);
            tvText.setText("暂无邀约，快去邀请好友体验吧");
        }
        return emptyView;
    }

    private void retryLoad(View v) {
        // Reloads with params as they stand, using the loading transformer.
        loadInvitations(true);
    }
}
