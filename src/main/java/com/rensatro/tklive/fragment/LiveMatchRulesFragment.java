/*
 * Shows the rules of one live-stream activity (its time range, ranking rules, reward and an
 * optional statement) and reports back-button taps to a caller-supplied listener. The binding is
 * created in onCreateView and then read by updateUi and by the click listener. setActivity has to
 * be called before the view is created, because onViewCreated calls updateUi, which reads the
 * activity with no null check.
 */
package com.rensatro.tklive.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.databinding.FragmentLiveMatchRulesBinding;
import com.rensatro.tklive.model.Activity;
import com.rensatro.tklive.utils.DrawableUtils;
import com.telmetia.jcx.R;

import kotlin.text.StringsKt;

/**
 * 直播活动规则
 */
public final class LiveMatchRulesFragment extends BaseFragment {
    /**
     * Set only through setActivity; it must be non-null by onViewCreated, or updateUi throws.
     */
    private Activity activity;
    private FragmentLiveMatchRulesBinding binding;

    /**
     * Optional; while it is null, back-button taps are swallowed without effect.
     */
    private OnConfirmListener listener;

    public final void setActivity(Activity info) {
        this.activity = info;
    }

    // 设置确认监听器
    public final void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentLiveMatchRulesBinding inflate = FragmentLiveMatchRulesBinding.inflate(inflater, container, false);
        binding = inflate;
        return inflate.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.btnBack.setBackground(DrawableUtils.createStrokeDrawable(
                ContextCompat.getColor(requireContext(), R.color.purple),
                DensityUtils.dp2px(5),
                Color.parseColor("#FFB28CFF"),
                DensityUtils.dp2px(1))
        );

        // clickListener is a field initialized when the fragment is constructed, so it already
        // exists when it is attached here.
        binding.btnBack.setOnClickListener(clickListener);

        updateUi();
    }

    private final void updateUi() {
        // 活动开始时间和结束时间
        // Times arrive in seconds and are scaled to milliseconds, so 90 becomes 90000. Only the
        // start shows the year, so the range reads as "yyyy MM.dd HH:mm:ss - MM.dd HH:mm:ss".
        String start_timeText = DrawableUtils.formatTime(activity.getStart_time() * 1000, "yyyy MM.dd HH:mm:ss");
        String end_timeText = DrawableUtils.formatTime(activity.getEnd_time() * 1000, "MM.dd HH:mm:ss");
        binding.tvTime.setText(start_timeText + " - " + end_timeText);

        // 排名规则
        TextView textView = binding.tvRankRule;
        textView.setText(activity.getRules());

        // 奖励
        TextView textView2 = binding.tvReward;
        textView2.setText(activity.getReward());

        // 活动声明
        String state = activity.getState();
        // A null, empty or whitespace-only statement counts as empty, so both the title and the
        // body are hidden and no blank section is left on screen.
        boolean isEmpty = state == null || StringsKt.isBlank(state);
        if (isEmpty) {
            binding.tvStatementTitle.setVisibility(View.GONE);
            binding.tvStatement.setVisibility(View.GONE);
        } else {
            binding.tvStatementTitle.setVisibility(View.VISIBLE);
            TextView textView3 = binding.tvStatement;
            textView3.setText(activity.getState());
            binding.tvStatement.setVisibility(View.VISIBLE);
        }
    }

    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        protected void onSingleClick(View view) {
            // Only this view triggers onConfirm, even if the same listener is attached to other
            // views.
            if (view == binding.btnBack) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }
    };

    /**
     * Implemented by the host to react to the back button; onConfirm runs once for each click that
     * SingleClickListener passes through.
     */
    public interface OnConfirmListener {
        /**
         * 按钮被点击
         */
        void onConfirm();
    }
}
