/*
 * Binds LiveRoom items, held in RVBaseAdapter's item list, into RecyclerView rows. Each bind loads
 * the cover and picks one of four looks for the start-live button and status line: relaying, live,
 * scheduled or idle. It also shows or hides the statistics and benefits buttons and attaches one
 * shared click listener to the clickable views. A click goes through dispatchClick, which turns
 * the clicked view into an integer action code and passes it, with the row's item, to the
 * OnRoomClickListener given at construction. The nested TimeUtil supplies the tomorrow check used
 * when a scheduled start time is formatted.
 */
package com.rensatro.tklive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.databinding.AdapterLiveRoomBinding;
import com.rensatro.tklive.model.LiveRoom;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.telmetia.jcx.R;

import java.util.Arrays;
import java.util.Calendar;

public final class LiveRoomAdapter extends RVBaseAdapter<LiveRoomAdapter.ViewHolder, LiveRoom> {
    private final OnRoomClickListener listener;

    public LiveRoomAdapter(OnRoomClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        AdapterLiveRoomBinding binding = AdapterLiveRoomBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    // Maps the clicked view to the action type passed to the listener; the item area itself is 3.
    private static void dispatchClick(ViewHolder hodler, LiveRoomAdapter adapter, LiveRoom item, View v) {
        // The default 3 is also what any view not matched below reports, so an unlisted view
        // behaves like the item area.
        int type = 3;
        if (v != hodler.getBinding().viewTopInfo) {
            if (v == hodler.getBinding().tvStartLive) {
                type = 0;
            } else if (v == hodler.getBinding().tvForecast) {
                type = 1;
            } else if (v == hodler.getBinding().tvShare) {
                type = 2;
            } else if (v == hodler.getBinding().tvStatistics) {
                type = 4;
            } else if (v == hodler.getBinding().btnQuanyi) {
                type = 5;
            }
        }
        adapter.listener.onRoomAction(v, type, item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so getItem's null-for-out-of-range
        // result is not expected here and item is used without a check.
        LiveRoom item = getItem(position);
        Context context = holder.itemView.getContext();
        // The cover is center-cropped and then given 4dp rounded corners, with the default image
        // shown until loading finishes.
        Glide.with(context).load(item.getPic_path())
                .placeholder(R.drawable.default_image)
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4))).into(holder.getBinding().ivCover);
        holder.getBinding().tvTitle.setText(item.getTitle());
        // Branch order sets priority: a relayed item shows the relay look even if live_status is
        // 1, and a live item ignores its start time.
        if (item.is_trans()) {
            TextView textView = holder.getBinding().tvStatus;
            // Arrays.copyOf with length 1 only builds a one-element argument array holding the
            // relayed room's name for format.
            String string = String.format("正在转播“%s”的直播间", Arrays.copyOf(new Object[]{item.getBe_trans_live_name()}, 1));
            textView.setText(string);
            holder.getBinding().tvStatus.setVisibility(View.VISIBLE);
            holder.getBinding().tvStartLive.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_start_live_zb, 0, 0);
            holder.getBinding().tvStartLive.setTextColor(ContextCompat.getColor(context, R.color.primary));
            holder.getBinding().tvStartLive.setText("转播中");
        } else if (item.getLive_status() == 1) {
            holder.getBinding().tvStatus.setVisibility(View.GONE);
            holder.getBinding().tvStartLive.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_start_live_ing, 0, 0);
            holder.getBinding().tvStartLive.setTextColor(ContextCompat.getColor(context, R.color.primary));
            holder.getBinding().tvStartLive.setText("直播中");
        } else if (item.getStart_time() != 0L) {
            // start_time is in seconds and the time helpers take milliseconds, so for example 90
            // becomes 90000.
            long timeStamp = item.getStart_time() * 1000;
            String txt;
            // Today and tomorrow show only hours and minutes after a day word; any other day shows
            // month/day plus the time.
            if (TimeUtils.isToday(timeStamp)) {
                txt = "今天" + TimeUtils.millis2String(timeStamp, TimeUtils.getSafeDateFormat("HH:mm")) + "开播";
            } else if (timeUtil.isTomorrow(timeStamp)) {
                txt = "明天" + TimeUtils.millis2String(timeStamp, TimeUtils.getSafeDateFormat("HH:mm")) + "开播";
            } else {
                txt = TimeUtils.millis2String(timeStamp, TimeUtils.getSafeDateFormat("MM/dd HH:mm")) + "开播";
            }
            holder.getBinding().tvStatus.setText(txt);
            holder.getBinding().tvStatus.setVisibility(View.VISIBLE);
            holder.getBinding().tvStartLive.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_start_live, 0, 0);
            holder.getBinding().tvStartLive.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            holder.getBinding().tvStartLive.setText("开播");
        } else {
            // A zero start_time means nothing is scheduled, so the button matches the scheduled
            // case but the status line is hidden.
            holder.getBinding().tvStatus.setVisibility(View.GONE);
            holder.getBinding().tvStartLive.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_start_live, 0, 0);
            holder.getBinding().tvStartLive.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            holder.getBinding().tvStartLive.setText("开播");
        }

        // Forecast text, forecast color and statistics visibility are set on every bind because
        // holders are reused for other items.
        holder.getBinding().tvForecast.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        holder.getBinding().tvForecast.setText("预告");
        // The statistics button only appears when the item carries a non-empty statistics URL.
        if (TextUtils.isEmpty(item.getStatistic_url())) {
            holder.getBinding().tvStatistics.setVisibility(View.GONE);
        } else {
            holder.getBinding().tvStatistics.setVisibility(View.VISIBLE);
        }

        LiveRoomAdapter adapter = this;
        // One listener per bind serves every clickable view, and the lambda captures the item
        // bound now, so a click reports this row's room.
        View.OnClickListener listener = v -> dispatchClick(holder, adapter, item, v);
        // The benefits button only gets the listener when the item has the benefit flag set.
        if (item.getHas_u_plus()) {
            holder.getBinding().btnQuanyi.setVisibility(View.VISIBLE);
            holder.getBinding().btnQuanyi.setOnClickListener(listener);
        } else {
            holder.getBinding().btnQuanyi.setVisibility(View.GONE);
        }

        // viewTopInfo is the item area that dispatchClick reports as code 3.
        holder.getBinding().viewTopInfo.setOnClickListener(listener);
        holder.getBinding().tvStartLive.setOnClickListener(listener);
        holder.getBinding().tvForecast.setOnClickListener(listener);
        holder.getBinding().tvShare.setOnClickListener(listener);
        holder.getBinding().tvStatistics.setOnClickListener(listener);
    }

    /**
     * Holds the generated view binding so bind code reaches child views without looking them up.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final AdapterLiveRoomBinding binding;

        public ViewHolder(AdapterLiveRoomBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final AdapterLiveRoomBinding getBinding() {
            return this.binding;
        }
    }

    /**
     * actionType values come from dispatchClick: 0 start live, 1 forecast, 2 share, 3 item area, 4
     * statistics, 5 btnQuanyi.
     */
    public interface OnRoomClickListener {
        public void onRoomAction(View v, int actionType, LiveRoom room);
    }

    /**
     * The private constructor makes this the only TimeUtil instance, shared by every adapter.
     */
    public static final TimeUtil timeUtil = new TimeUtil();
    public static final class TimeUtil {
        private TimeUtil() {
        }

        // Whether the given time falls on tomorrow's date.
        public final boolean isTomorrow(long timeStamp) {
            // Tomorrow's year and day-of-year are read first, then the same calendar is moved to
            // timeStamp and both fields are compared in the default time zone. The year check is
            // needed because day-of-year numbers repeat every year. For example, on the last day
            // of a year, adding one day rolls into the next year's day 1, and only a timestamp on
            // that next year's day 1 matches.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, 1);
            int year = cal.get(Calendar.YEAR);
            int day = cal.get(Calendar.DAY_OF_YEAR);

            cal.setTimeInMillis(timeStamp);
            return year == cal.get(Calendar.YEAR) && day == cal.get(Calendar.DAY_OF_YEAR);
        }
    }
}
