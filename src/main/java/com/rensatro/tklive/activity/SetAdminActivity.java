/*
 * Screen for choosing the administrators of the current live session. Pages of existing admins
 * come from an event-bus request on LIVE_MEMBER_EVENT, whose results LoadAdminsAction applies to
 * the adapter; load-more reposts the shared params map, which that action keeps updated with the
 * latest offset. The user edits the list only on the device, by picking users in UserListDialog or
 * removing rows, and the confirm button sends the full comma-joined id list to the server in one
 * call. LiveSession supplies liveId and wid and is saved and restored with the instance state.
 */
package com.rensatro.tklive.activity;

import com.rensatro.tklive.EventExt;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.download.HttpManager;
import app.network.subscriber.HttpSubscriber;

import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.databinding.ActivitySetAdministratorBinding;
import com.rensatro.tklive.dialog.UserListDialog;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.model.UserInfo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;
import com.tclibrary.xlib.eventbus.EventSender;

import com.tclibrary.xlib.base.activity.ActivityConfig;

import java.util.HashMap;

import kotlin.Unit;

public final class SetAdminActivity extends BaseActivity implements EventResultListener {
    private ActivitySetAdministratorBinding binding;

    /**
     * Rows show the avatar and name of each admin. Implementing LoadMoreModule is what makes
     * getLoadMoreModule available for paging.
     */
    public static final class Adapter extends com.chad.library.adapter.base.BaseQuickAdapter<
            com.rensatro.tklive.model.UserInfo, com.chad.library.adapter.base.viewholder.BaseViewHolder> implements LoadMoreModule {
        public Adapter() {
            super(R.layout.adapter_set_admin, null);
            // Registering btnCancel is required for itemChildClickListener to receive taps on it.
            this.addChildClickViewIds(R.id.btnCancel);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, UserInfo item) {
            // The default avatar covers both loading and failed or missing thumbnails.
            Glide.with(holder.itemView.getContext())
                    .load(item.getThumb_pic())
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .into((ImageView) holder.getView(R.id.ivAvatar));
            holder.setText(R.id.tvName, item.getName());
        }
    }

    private Adapter adapter;
    /**
     * Request parameters shared by the first post and every load-more post; LoadAdminsAction
     * rewrites "offset" after each page.
     */
    private final HashMap<String, String> params = new HashMap<>();

    /**
     * Each call builds a new view: a vertical layout padded 30dp from the top, with two grey text
     * lines.
     */
    private View createEmptyView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setPadding(0, DensityUtils.dp2px(30), 0, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = new TextView(this);
        tv.setText("还没有指定管理员");
        tv.setTextSize(19);
        tv.setTextColor(Color.parseColor("#BFBFBF"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.addView(tv, params);

        TextView tipsView = new TextView(this);
        tipsView.setText("指定管理员，帮助您管理直播间");
        tipsView.setTextSize(12);
        tipsView.setTextColor(Color.parseColor("#BFBFBF"));
        // The same centered LayoutParams is reused for the second line.
        layout.addView(tipsView, params);
        return layout;
    }

    /**
     * Replaces the whole list with the dialog's selection, then ends load-more so later pages from
     * the server are not appended to the local selection.
     */
    private final UserListDialog.OnItemsSelectedListener itemsSelectedListener = list -> {
        adapter.setNewInstance(list);
        adapter.getLoadMoreModule().loadMoreEnd(true);
    };

    /**
     * Removal is local only; the server sees the change when confirm resends the remaining ids.
     */
    private final OnItemChildClickListener itemChildClickListener =
            (adapter, view, position) -> {
                this.adapter.removeAt(position);
                if (this.adapter.getItemCount() == 0) {
                    // Removing the last row shows the empty view again.
                    this.adapter.setEmptyView(createEmptyView());
                }
            };

    /**
     * Binding to the lifecycle drops the request if the activity ends; success shows a toast
     * through SetAdminCallback.
     */
    private void setAdministrators(String userIds) {
        HttpManager.getInstance().create(Api.class)
                .setLiveMembers(LiveSession.liveId, LiveSession.wid, userIds)
                .compose(HttpManager.ioScheduler())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new SetAdminCallback());
    }

    private void showUserListDialog() {
        UserListDialog dialog = UserListDialog.newInstance(LiveSession.liveId, LiveSession.wid);
        dialog.setSelectionMode(true, true);
        dialog.setOnItemsSelectedListener(itemsSelectedListener);
        // Passes the current rows so the dialog opens with them already selected.
        dialog.setSelectedUsers(this.adapter.getData());
        dialog.show(getSupportFragmentManager(), "UserListDialog");
    }

    @Override
    public void onEvent(EventData event) {
        if (event.isEvent(EventCodes.LIVE_MEMBER_EVENT)) {
            // LoadAdminsAction handles a result. The second block shows the empty view if no rows
            // are loaded yet, and otherwise marks load-more as failed so the loaded rows stay.
            EventExt.handleEvent(event, new LoadAdminsAction(event, this),
                    () -> {
                        if (this.adapter.getItemCount() == 0) {
                            adapter.setEmptyView(getEmptyView(SetAdminActivity.this));
                        } else {
                            adapter.getLoadMoreModule().loadMoreFail();
                        }
                        return Unit.INSTANCE;
                    });
        }
    }

    /**
     * These static accessors give LoadAdminsAction access to the private adapter, params and
     * empty-view builder.
     */
    public static final View getEmptyView(SetAdminActivity activity){
        return activity.createEmptyView();
    }

    public static final Adapter getAdapter(SetAdminActivity activity){
        return activity.adapter;
    }
    public static final HashMap getParams(SetAdminActivity activity){
        return activity.params;
    }

    @Override
    public void configure(@NonNull ActivityConfig config) {
        super.configure(config);
        config.showTitleBar = true;
        config.showBack = true;
        config.title = "管理员";
    }

    @Override
    protected View getContentView() {
        return binding.getRoot();
    }

    @Override
    protected void initBinding() {
        binding = ActivitySetAdministratorBinding.inflate(getLayoutInflater());
    }

    public final void onClick(@NonNull View v) {

        if (v == binding.btnAdd) {
            showUserListDialog();
        } else if (v == binding.btnConfirm) {
            // Puts a comma before every id, then drops the first character: ids 5 and 9 give
            // ",5,9", which becomes "5,9". An empty list sends "".
            StringBuilder builder = new StringBuilder();
            for (UserInfo u : this.adapter.getData()) {
                builder.append(",").append(u.getId());
            }
            String userIds = builder.length() == 0 ? "" : builder.substring(1, builder.length());
            setAdministrators(userIds);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Restore must run before the params read LiveSession.liveId and wid below.
        LiveSession.restore(bundle);
        // Registered before the first post so the first page's result reaches onEvent.
        EventRegistration target = EventBus.register(EventCodes.LIVE_MEMBER_EVENT);
        // The processor sends each posted params map to "live/live-member" and parses the reply as
        // ListModel<UserInfo>.
        target.setProcessor(new HttpSubscriber("live/live-member", new UserInfoListTypeToken().getType()));
        // Ties the registration to this activity's lifecycle, so results stop arriving once the
        // activity is gone.
        target.bindLifecycle(this);
        target.setListener(this);
        binding.btnAdd.setOnClickListener(this::onClick);
        binding.btnConfirm.setOnClickListener(this::onClick);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(this.adapter = new Adapter());
        this.adapter.setOnItemChildClickListener(itemChildClickListener);
        this.adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            EventSender sender = EventBus.obtain(EventCodes.LIVE_MEMBER_EVENT);
            sender.setValues(params);
            sender.post();
        });
        // The first request starts at offset "0"; later ones use the offset stored by
        // LoadAdminsAction.
        params.put("offset", "0");
        params.put("live_id", LiveSession.liveId);
        params.put("wid", LiveSession.wid);
        params.put("type", "1");

        EventSender sender = EventBus.obtain(EventCodes.LIVE_MEMBER_EVENT);
        sender.setValues(params);
        sender.post();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving LiveSession here lets onCreate restore liveId and wid after the activity is
        // recreated.
        LiveSession.save(outState);
    }
}
