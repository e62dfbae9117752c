/*
 * Inflates a list layout, attaches RecordAdapter and requests all of the room's red envelopes once
 * when the view is created. A successful, non-empty result replaces the adapter's data. An empty
 * result or a failure shows the same empty layout instead, with text that tells the two apart.
 * Each row shows the type name, the amount and count, the message and the start time.
 */
package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.RedEnvelope;
import com.telmetia.jcx.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.download.HttpManager;

/**
 * The red envelopes the room (LiveSession's live) has sent, newest first as the server lists them.
 * Opened from the red-envelope flag of the floating layer and from the config dialog's record link.
 */
public class RedEnvelopeRecordDialog extends BaseBottomSheetDialogFragment {
    /**
     * Created with the fragment, so the adapter outlives a destroyed view. onViewCreated attaches
     * it to each new RecyclerView.
     */
    private final RecordAdapter adapter = new RecordAdapter();

    @NonNull
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.dialog_red_envelope_record, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Loaded once per view creation; there is no paging or refresh.
        loadRecords();
    }

    private void loadRecords() {
        HttpManager.getInstance().create(Api.class)
                .getRedEnvelopeAll(LiveSession.commonParams())
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<ListModel<RedEnvelope>>() {
                    @Override
                    protected void onResult(boolean success, @Nullable ListModel<RedEnvelope> model, @Nullable Exception error) {
                        // On success with entries, the server's list replaces the adapter data.
                        // Otherwise one layout serves both cases: "暂无红包记录" for an empty success
                        // and "加载失败" for a failure.
                        if (success && !model.getList().isEmpty()) {
                            adapter.setNewInstance(model.getList());
                        } else {
                            View emptyView = getLayoutInflater().inflate(R.layout.view_empty, null);
                            ((TextView) emptyView.findViewById(R.id.tvText)).setText(success ? "暂无红包记录" : "加载失败");
                            adapter.setEmptyView(emptyView);
                        }
                    }
                });
    }

    static class RecordAdapter extends BaseQuickAdapter<RedEnvelope, BaseViewHolder> {
        /**
         * One formatter per adapter, used from convert.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        RecordAdapter() {
            // Starts with no data until setNewInstance supplies the loaded list.
            super(R.layout.item_red_envelope_record, null);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, RedEnvelope item) {
            holder.setText(R.id.tvType, item.getType_name());
            // Worked example: amount 100 and num 10 give "100元 / 10个".
            holder.setText(R.id.tvAmount, item.getAmount() + "元 / " + item.getNum() + "个");
            holder.setText(R.id.tvContent, item.getMessage());
            // start_time is in seconds, the unit send posts, so it is multiplied by 1000 for Date.
            // For example, 90 becomes 90,000 ms.
            holder.setText(R.id.tvTime, "开抢时间 " + format.format(new Date(item.getStart_time() * 1000)));
        }
    }
}
