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
     * Must be set through setActivity before the view is created, because updateUi reads it
     * without a null check.
     */
    private Activity activity;
    private FragmentLiveMatchRulesBinding binding;

    /**
     * Optional. It stays null until setListener is called.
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
        FragmentLiveMatchRulesBinding fragmentLiveMatchRulesBinding = binding;
        fragmentLiveMatchRulesBinding.btnBack.setBackground(DrawableUtils.createStrokeDrawable(
                ContextCompat.getColor(requireContext(), R.color.purple),
                DensityUtils.dp2px(5),
                Color.parseColor("#FFB28CFF"),
                DensityUtils.dp2px(1))
        );

        fragmentLiveMatchRulesBinding = binding;
        fragmentLiveMatchRulesBinding.btnBack.setOnClickListener(clickListener);

        // Runs after the back button is set up and fills every section from activity.
        updateUi();
    }

    private final void updateUi() {
        FragmentLiveMatchRulesBinding fragmentLiveMatchRulesBinding;
        // 活动开始时间和结束时间
        Activity activity = this.activity;
        // Times arrive in seconds and are scaled to milliseconds, so 90 becomes 90000. Only the
        // start shows the year, so the range reads as "yyyy MM.dd HH:mm:ss - MM.dd HH:mm:ss".
        String start_timeText = DrawableUtils.formatTime(activity.getStart_time() * 1000, "yyyy MM.dd HH:mm:ss");
        Activity activity2 = this.activity;
        String end_timeText = DrawableUtils.formatTime(activity2.getEnd_time() * 1000, "MM.dd HH:mm:ss");
        fragmentLiveMatchRulesBinding = this.binding;
        fragmentLiveMatchRulesBinding.tvTime.setText(start_timeText + " - " + end_timeText);

        // 排名规则
        FragmentLiveMatchRulesBinding fragmentLiveMatchRulesBinding3 = this.binding;
        TextView textView = fragmentLiveMatchRulesBinding3.tvRankRule;
        Activity activity3 = this.activity;
        textView.setText(activity3.getRules());

        // 奖励
        FragmentLiveMatchRulesBinding fragmentLiveMatchRulesBinding4 = this.binding;
        TextView textView2 = fragmentLiveMatchRulesBinding4.tvReward;
        Activity activity4 = this.activity;
        textView2.setText(activity4.getReward());

        // 活动声明
        Activity activity5 = this.activity;
        String state = activity5.getState();
        // A null or whitespace-only statement hides both its title and its text, so no empty
        // section is left on screen.
        boolean isEmpty = state == null || StringsKt.isBlank(state);
        if (isEmpty) {
            FragmentLiveMatchRulesBinding fragmentLiveMatchRulesBinding5 = this.binding;
            fragmentLiveMatchRulesBinding5.tvStatementTitle.setVisibility(View.GONE);
            FragmentLiveMatchRulesBinding fragmentLiveMatchRulesBinding6 = this.binding;
            fragmentLiveMatchRulesBinding6.tvStatement.setVisibility(View.GONE);
        } else {
            FragmentLiveMatchRulesBinding fragmentLiveMatchRulesBinding7 = this.binding;
            // The title and the text are shown together, just as they are hidden together above.
            fragmentLiveMatchRulesBinding7.tvStatementTitle.setVisibility(View.VISIBLE);
            FragmentLiveMatchRulesBinding fragmentLiveMatchRulesBinding8 = this.binding;
            TextView textView3 = fragmentLiveMatchRulesBinding8.tvStatement;
            Activity activity6 = this.activity;
            textView3.setText(activity6.getState());
            FragmentLiveMatchRulesBinding fragmentLiveMatchRulesBinding9 = this.binding;
            fragmentLiveMatchRulesBinding9.tvStatement.setVisibility(View.VISIBLE);
        }
    }

    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        protected void onSingleClick(View view) {
            FragmentLiveMatchRulesBinding fragmentLiveMatchRulesBinding = binding;
            // Only the back button fires the callback. If no listener is set, the tap does
            // nothing.
            if (view == fragmentLiveMatchRulesBinding.btnBack) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }
    };

    /**
     * Callback to the host, fired when the back button is tapped.
     */
    public interface OnConfirmListener {
        /**
         * 按钮被点击
         */
        void onConfirm();
    }
}
