/*
 * Shows the anchor's level progress and a list of daily tasks in a bottom sheet. Each time the
 * dialog starts, it requests the grade data for the current live session. A successful response
 * stores the rules link, fills the level header through showLevInfo and gives the task list to the
 * adapter. The binding and adapter are created in createView, so the response has to arrive after
 * that step. The two static lookups map a level number to its icon and background, and
 * UserInfoDialog uses them too.
 */
package com.rensatro.tklive.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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

import com.rensatro.tklive.activity.web.CommonWebActivity;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.databinding.DialogTaskBinding;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.LevInfo;
import com.rensatro.tklive.model.TaskInfo;
import com.rensatro.tklive.utils.DrawableUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetia.jcx.R;

import app.download.HttpManager;

public class TaskDialog extends BaseBottomSheetDialogFragment {

    private DialogTaskBinding binding;

    private TaskAdapter adapter;

    private String rulesUrl;

    @NonNull
    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        binding = DialogTaskBinding.inflate(inflater, container, false);

        binding.tvRules.setOnClickListener(rulesClickListener);

        // 设置圆角背景色
        int radius = SizeUtils.dp2px(9.0F);
        binding.layoutLev.setBackground(DrawableUtils.createRoundDrawable(Color.WHITE, radius));
        // Only the first two corner arguments get the radius and the last two stay square, unlike
        // the fully rounded layoutLev.
        binding.layoutTop.setBackground(DrawableUtils.createCornerDrawable(Color.WHITE, radius, radius, 0, 0));

        binding.rvTask.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is kept in a field so the network callback in onStart can replace its data.
        binding.rvTask.setAdapter(adapter = new TaskAdapter());

        return binding.getRoot();
    }

    /**
     * Needs binding from createView. With no next level, the bar's maximum is the current star
     * count, the next-level labels are hidden, and setValue gets 0 and star. Otherwise the maximum
     * is the next level's threshold and setValue gets init_star and star. For example, init_star
     * 100, star 150 and next star 300 pass 100 and 150 against a maximum of 300.
     */
    public void showLevInfo(LevInfo data) {
        binding.tvCurrentLev.setText(data.current.name);
        binding.tvCurrentLev.setBackgroundResource(getLevBackgroundRes(data.current.lev));
        binding.tvCurrentLev.setCompoundDrawablesWithIntrinsicBounds(getLevIconRes(data.current.lev), 0, 0, 0);

        if (data.next == null) {
            binding.valueBar.setMaxValue(data.current.star);
            binding.tvNextLev.setVisibility(View.GONE);
            binding.tvNextStar.setVisibility(View.GONE);
            binding.valueBar.setValue(0, data.current.star);
        } else {
            binding.valueBar.setMaxValue(data.next.star);
            binding.tvNextLev.setText(data.next.name);
            binding.tvNextLev.setBackgroundResource(getLevBackgroundRes(data.next.lev));
            binding.tvNextLev.setCompoundDrawablesWithIntrinsicBounds(getLevIconRes(data.next.lev), 0, 0, 0);
            binding.tvNextLev.setVisibility(View.VISIBLE);
            binding.tvNextStar.setText(String.valueOf(data.next.star));
            binding.tvNextStar.setVisibility(View.VISIBLE);
            binding.valueBar.setValue(data.current.init_star, data.current.star);
        }

        // The bar and the current-level label become visible only after the data is filled in,
        // whichever branch ran.
        binding.valueBar.setVisibility(View.VISIBLE);
        binding.tvCurrentLev.setVisibility(View.VISIBLE);
    }

    @Override
    protected float getDefaultDimAmount() {
        return 0.4f;
    }

    @Override
    protected float getHeightRatio() {
        return 0.8f;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so returning to the dialog refreshes the data. The request
        // is tied to the dialog's lifecycle, and failures go to ToastErrorSubscriber instead of
        // onSuccess.
        HttpManager
                .getInstance()
                .create(Api.class)
                .getLiveGrade(LiveSession.liveId, LiveSession.wid, LiveSession.unid)
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new ToastErrorSubscriber<TaskInfo>() {
                    @Override
                    protected void onSuccess(@NonNull TaskInfo data) {
                        rulesUrl = data.rules_url;
                        showLevInfo(data.lev);
                        // setNewInstance replaces the whole task list with the server's tasks.
                        adapter.setNewInstance(data.task);
                    }
                });
    }

    private static class TaskAdapter extends BaseQuickAdapter<TaskInfo.Task, BaseViewHolder> {

        TaskAdapter() {
            super(R.layout.adapter_task, null);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, TaskInfo.Task item) {
            Glide.with(getContext())
                    .load(item.icon)
                    .placeholder(R.drawable.default_image)
                    .centerCrop()
                    .dontAnimate()
                    .into((ImageView) holder.getView(R.id.ivIcon));

            holder.setText(R.id.tvTitle, item.name);
            holder.setText(R.id.tvInfo, item.star);

            // A nonzero got_star takes priority over finished, so a finished task that earned 2
            // stars today shows "今日+2" in green. Only tasks with neither show the pending text in
            // the primary color.
            if (item.got_star != 0) {
                holder.setTextColor(R.id.tvState, ContextCompat.getColor(getContext(), R.color.green));
                holder.setText(R.id.tvState, "今日+" + item.got_star);
            } else if (item.finished) {
                holder.setTextColor(R.id.tvState, ContextCompat.getColor(getContext(), R.color.green));
                holder.setText(R.id.tvState, "已完成");
            } else {
                holder.setTextColor(
                        R.id.tvState,
                        ContextCompat.getColor(getContext(), R.color.primary));
                holder.setText(R.id.tvState, "待完成");
            }

            // Tips are appended after the task name in tvTitle. When they contain a slash, the
            // text before the first slash gets the primary color: for "3/5", indexOf gives 1, so
            // only "3" is colored.
            if (!TextUtils.isEmpty(item.tips)) {
                CharSequence tips = item.tips;
                if (item.tips.contains("/")) {
                    int primaryLength = item.tips.indexOf("/");
                    Spannable tmp = new SpannableString(tips);
                    tmp.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primary)),
                            0,
                            primaryLength,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tips = tmp;
                }
                ((TextView) holder.getView(R.id.tvTitle)).append(tips);
            }
        }
    }

    private View.OnClickListener rulesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // rulesUrl stays null until the grade request succeeds, so taps before then do
            // nothing.
            if (TextUtils.isEmpty(rulesUrl)) return;
            // Opens the rules page in the web activity with the current session ids and false as
            // the last argument.
            CommonWebActivity.startWithRefresh(getActivity(), rulesUrl, LiveSession.liveId, LiveSession.wid, LiveSession.groupId, LiveSession.unid, false);
        }
    };

    /**
     * Levels 1 to 4 map to their icon. Any other value returns 0, which
     * setCompoundDrawablesWithIntrinsicBounds treats as no drawable.
     */
    public static int getLevIconRes(int lev) {
        if (lev == 1) {
            return R.mipmap.icon_lev_1;
        } else if (lev == 2) {
            return R.mipmap.icon_lev_2;
        } else if (lev == 3) {
            return R.mipmap.icon_lev_3;
        } else if (lev == 4) {
            return R.mipmap.icon_lev_4;
        }
        return 0;
    }

    /**
     * Same mapping for backgrounds; the 0 returned for other levels clears the background when
     * passed to setBackgroundResource.
     */
    public static int getLevBackgroundRes(int lev) {
        if (lev == 1) {
            return R.mipmap.img_bg_lev_1;
        } else if (lev == 2) {
            return R.mipmap.img_bg_lev_2;
        } else if (lev == 3) {
            return R.mipmap.img_bg_lev_3;
        } else if (lev == 4) {
            return R.mipmap.img_bg_lev_4;
        }
        return 0;
    }

}
