package com.rensatro.tklive.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.rensatro.tklive.model.ListDataHolder;
import com.telmetia.jcx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The page a list shows in place of its rows: when it has nothing to show, or when its request
 * failed.
 */
public final class EmptyViewHelper {

    private EmptyViewHelper() {
    }

    /** Makes the view a list shows instead of rows. */
    public interface EmptyView {
        /**
         * @param error  the request failed (else the list is just empty)
         * @param search the list holds search results
         */
        View getEmptyView(boolean error, boolean search);
    }

    /** A text in the view_empty layout: the builder's empty text, or a load-failure text. */
    public static class EmptyStateView implements EmptyView {
        private static final String ERROR_TEXT = "加载失败，请稍后重试";

        private final Context context;
        private final String emptyText;
        @Nullable
        private final String searchEmptyText;
        @Nullable
        private final OnRetryListener retryListener;

        private EmptyStateView(Builder builder) {
            this.context = builder.context;
            this.emptyText = builder.emptyText;
            this.retryListener = builder.retryListener;
            this.searchEmptyText = builder.searchEmptyText;
        }

        @Override
        public View getEmptyView(boolean error, boolean search) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_empty, null);
            TextView text = view.findViewById(R.id.tvText);
            text.setText(error ? ERROR_TEXT : search && searchEmptyText != null ? searchEmptyText : emptyText);
            // A tap on the failure page asks the list to load again.
            if (error && retryListener != null) view.setOnClickListener(retryListener::onRetry);
            return view;
        }

        public static class Builder {
            private final Context context;
            private String emptyText = "暂无数据";
            @Nullable
            private OnRetryListener retryListener;
            @Nullable
            private String searchEmptyText;

            public Builder(Context context) {
                this.context = context;
            }

            /** The text shown when the list is empty. */
            public Builder empty(String text) {
                this.emptyText = text;
                return this;
            }

            /** The text (and a hint below it) when a search found nothing; the icon is not drawn. */
            public Builder setSearchEmpty(String text, int iconRes, String hint) {
                this.searchEmptyText = text + "\n" + hint;
                return this;
            }

            /** Called when the failure page is tapped. */
            public Builder setOnRetryListener(OnRetryListener listener) {
                this.retryListener = listener;
                return this;
            }

            public EmptyStateView build() {
                return new EmptyStateView(this);
            }
        }
    }

    /** A tap on the failure page. */
    public interface OnRetryListener {
        void onRetry(View view);
    }

    /**
     * Shows a page of a paged list that a ListDataHolder keeps (its search list while searching).
     * With a list: the rows are the holder's rows plus these (a first page when the adapter is
     * empty), the empty page shows when there are none, and load-more ends when the holder says
     * there is no more. Without a list: after a failed request (holder.isRequestedErr) the failure
     * page shows if there are no rows; otherwise the adapter shows the rows the holder keeps for
     * the current mode (for example the full list again when a search is left).
     */
    public static <T> void setListData(BaseQuickAdapter<T, ?> adapter, ListDataHolder<T> holder,
                                       @Nullable List<T> list, @Nullable EmptyView emptyView) {
        List<T> rows = holder.isSearch ? holder.searchList : holder.list;
        if (list == null) {
            if (holder.isRequestedErr) {
                if (adapter.getData().isEmpty() && emptyView != null) {
                    adapter.setEmptyView(emptyView.getEmptyView(true, holder.isSearch));
                }
                if (adapter instanceof LoadMoreModule) adapter.getLoadMoreModule().loadMoreFail();
            } else {
                adapter.setList(new ArrayList<>(rows));
            }
            return;
        }
        if (adapter.getData().isEmpty()) rows.clear();
        rows.addAll(list);
        adapter.setList(new ArrayList<>(rows));
        if (rows.isEmpty() && emptyView != null) {
            adapter.setEmptyView(emptyView.getEmptyView(false, holder.isSearch));
        }
        if (adapter instanceof LoadMoreModule) {
            boolean hasMore = holder.isSearch ? holder.searchHasMore : holder.hasMore;
            if (hasMore) adapter.getLoadMoreModule().loadMoreComplete();
            else adapter.getLoadMoreModule().loadMoreEnd(false);
        }
    }
}
