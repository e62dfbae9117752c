/*
 * Shows a paged bottom-sheet list of the users barred from speaking in the live session named by
 * LiveSession.liveId and LiveSession.wid, and lets the viewer lift a ban per row. onViewCreated
 * builds the adapter once and clears its rows, then onStart reloads page 0 through
 * loadUsers(true), and scrolling to the end asks for page + 1 through loadUsers(false). The field
 * page is shared by both paths and moves forward only when a response succeeds with a non-zero
 * total. Tapping a row's btnRelieve sends setCanTalk and, on success, removes that row and shows
 * the empty view once the list is empty.
 */
package com.rensatro.tklive.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.rensatro.tklive.common.RecycleViewItemDivider;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.UserInfo;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.DrawableUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetia.jcx.R;

import app.download.HttpManager;
import app.ui.progress.ProgressManager;

import java.util.HashMap;

public class MuteUserListDialog extends BaseBottomSheetDialogFragment {
    /**
     * Built once in onViewCreated and read by the load, retry and unmute callbacks, which all
     * update it from their network responses.
     */
    private MuteUserAdapter adapter;
    /**
     * Index of the last page loaded, sent as the third argument of getProhibitedSpeakers. The
     * first page is 0.
     */
    private int page = 0;

    /**
     * Both listeners forward to private methods and are registered on the adapter in
     * onViewCreated.
     */
    private OnItemChildClickListener childClickListener = (adapter, view, i) -> onChildClick(adapter, view, i);
    private OnLoadMoreListener loadMoreListener = () -> onLoadMore();

    public static MuteUserListDialog newInstance() {
        return new MuteUserListDialog();
    }

    /**
     * Inflates a new view on each call. With hasError true the whole view becomes a retry target
     * that reloads page 0; with false its click listener is cleared so a stale retry handler is
     * never left attached.
     */
    private View createEmptyView(boolean hasError) {
        View emptyView = getLayoutInflater().inflate(R.layout.view_empty, null);
        TextView tvText = emptyView.findViewById(R.id.tvText);
        if (hasError) {
            tvText.setText("加载失败，请点击重试");
            emptyView.setOnClickListener(v -> onRetryClick(v));
        } else {
            emptyView.setOnClickListener(null);
            tvText.setText("暂无被禁言用户");
        }
        return emptyView;
    }

    /**
     * isRefresh chooses between ProgressManager.loadingTransformer and
     * DrawableUtils.loadMoreTransformer. The common and getRxLifecycle transformers are applied
     * after it.
     */
    private void loadUsers(boolean isRefresh) {
        // A refresh always asks for 0, while load-more asks for the page after the last loaded
        // one, e.g. 3 after page 2. Because page changes only in the success branch, a failed
        // load-more asks for the same number again next time.
        int requestPage = isRefresh ? 0 : page + 1;
        HttpManager.getInstance().create(Api.class)
                .getProhibitedSpeakers(LiveSession.liveId, LiveSession.wid, requestPage)
                .compose(isRefresh ? ProgressManager.loadingTransformer() : DrawableUtils.defaultTransformer())
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<ListModel<UserInfo>>() {
                    @Override
                    protected void onResult(boolean success, @Nullable ListModel<UserInfo> model, @Nullable Exception error) {
                        // The success branch reads model without a null check, so it relies on a
                        // non-null model whenever success is true.
                        if (success) {
                            // A zero total shows the non-error empty view and leaves the list and
                            // page as they were.
                            if (model.getTotal() == 0) {
                                adapter.setEmptyView(createEmptyView(false));
                            } else {
                                page = requestPage;
                                if (isRefresh) {
                                    adapter.setNewInstance(model.getList());
                                    // After a refresh, the load-more module can switch itself off
                                    // when the first page does not fill the list.
                                    adapter.getLoadMoreModule().checkDisableLoadMoreIfNotFullPage();
                                } else {
                                    adapter.addData(model.getList());
                                }
                                // hasMore picks the footer state: loadMoreComplete keeps paging
                                // open, while loadMoreEnd(false) closes paging and keeps the end
                                // footer visible.
                                if (model.getHasMore()) {
                                    adapter.getLoadMoreModule().loadMoreComplete();
                                } else {
                                    adapter.getLoadMoreModule().loadMoreEnd(false);
                                }
                            }
                        } else {
                            // With no rows loaded, a failure shows the retry empty view. With rows
                            // already shown, only the load-more footer moves into its failed
                            // state.
                            if (adapter.getItemCount() == 0) {
                                adapter.setEmptyView(createEmptyView(true));
                            } else {
                                adapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }
                });
    }

    private void onRetryClick(View view) {
        loadUsers(true);
    }

    /**
     * The row at the clicked position is captured and removed after the unmute request returns. wid,
     * live_id and the row's user id are sent with can_speak "1".
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        UserInfo info = (UserInfo) adapter.getItem(position);
        HashMap<String, String> map = new HashMap();
        map.put("wid", LiveSession.wid);
        map.put("live_id", LiveSession.liveId);
        map.put("set_user_id", info.getId());
        map.put("can_speak", "1");
        relieveMute(map, position);
    }

    private void onLoadMore() {
        loadUsers(false);
    }

    private void relieveMute(HashMap<String, String> map, int position) {
        // The row is captured before the request and removed by object, not by position, so a
        // change in row positions while the request runs does not remove a different user.
        UserInfo item = adapter.getItem(position);
        // Errors are handled by ToastErrorSubscriber, so on failure the row stays in the list.
        HttpManager.getInstance().create(Api.class)
                .setCanTalk(map)
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new ToastErrorSubscriber<BaseResult>() {
                    @Override
                    protected void onSuccess(@NonNull BaseResult result) {
                        BUtils.INSTANCE.showToast("已解除该用户禁言");
                        adapter.remove(item);
                        // Removing the last row shows the no-error empty view, not the retry one.
                        if (adapter.getItemCount() == 0) {
                            adapter.setEmptyView(createEmptyView(false));
                        }
                    }
                });
    }

    @NonNull
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.dialog_mute_user_list, container, false);
    }

    @Override
    protected float getHeightRatio() {
        return 0.65f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list reloads on every onStart.
        loadUsers(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The RecyclerView setup and listener registration run only for the first view this
        // fragment creates.
        if (adapter == null) {
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Rows are separated in the colour #f5f4f9, and decoration.setShowLastDivider(false)
            // leaves the line under the final row out.
            RecycleViewItemDivider decoration = new RecycleViewItemDivider(getContext(), 1, 1, Color.parseColor("#f5f4f9"));
            decoration.setShowLastDivider(false);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(adapter = new MuteUserAdapter());
            adapter.setOnItemChildClickListener(childClickListener);
            adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
        }
        // Clears any rows kept from an earlier view so old data does not show before the reload in
        // onStart returns.
        adapter.setNewInstance(null);
    }

    /**
     * Binds the avatar and name for each UserInfo. Registering btnRelieve as a child click id
     * routes its taps, with the row position, to childClickListener.
     */
    static class MuteUserAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> implements LoadMoreModule {
        MuteUserAdapter() {
            super(R.layout.adapter_mute_user, null);
            addChildClickViewIds(R.id.btnRelieve);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, UserInfo item) {
            Context context = holder.itemView.getContext();
            // Loads thumb_pic into ivAvatar and falls back to default_avatar if that load fails.
            RequestBuilder<Drawable> builder = Glide.with(context)
                    .load(item.getThumb_pic())
                    .error(R.mipmap.default_avatar);
            builder.into((ImageView) holder.getView(R.id.ivAvatar));
            holder.setText(R.id.tvUserName, item.getName());
        }
    }
}
