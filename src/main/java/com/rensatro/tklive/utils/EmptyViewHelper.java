package com.rensatro.tklive.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmetia.jcx.R;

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

        private EmptyStateView(Builder builder) {
            this.context = builder.context;
            this.emptyText = builder.emptyText;
        }

        @Override
        public View getEmptyView(boolean error, boolean search) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_empty, null);
            TextView text = view.findViewById(R.id.tvText);
            text.setText(error ? ERROR_TEXT : emptyText);
            return view;
        }

        public static class Builder {
            private final Context context;
            private String emptyText = "暂无数据";

            public Builder(Context context) {
                this.context = context;
            }

            /** The text shown when the list is empty. */
            public Builder empty(String text) {
                this.emptyText = text;
                return this;
            }

            public EmptyStateView build() {
                return new EmptyStateView(this);
            }
        }
    }
}
