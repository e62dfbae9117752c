/*
 * Shows an anchor's live rooms in a list with pull-to-refresh and load-more; for anyone else it
 * shows a fixed empty view whose button opens a certification tip. For anchors, onCreate registers
 * three event-bus requests. Each request has an HTTP processor and a result type, and each reports
 * to this fragment's onEvent. Every onResume posts the live-can request. Its reply records
 * canCreate, resets the offset to 0 and then fetches the room list. Room-list replies fill or
 * extend the adapter, switch between the list and the empty view, and store the reply's offset for
 * the next load-more. A row action first stores the tapped room in mCurrItem, which the enter,
 * share, trans and stopTrans helpers then read.
 */
package com.rensatro.tklive.fragment;

import com.rensatro.tklive.EventExt;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.activity.CertificationActivity;
import com.rensatro.tklive.activity.CreateLiveRoomActivity;
import com.rensatro.tklive.activity.pusher.LivePusher2Activity;
import com.rensatro.tklive.activity.web.CommonWeb2Activity;
import com.rensatro.tklive.activity.web.CommonWebActivity;
import com.rensatro.tklive.activity.web.EditNoticeActivity;
import com.rensatro.tklive.adapter.LiveRoomAdapter;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.databinding.FragmentLiveRoomsBinding;
import com.rensatro.tklive.dialog.BottomActionSheet;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.dialog.ShareDialog;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.LiveRoom;
import com.rensatro.tklive.model.ShareInfo;
import com.rensatro.tklive.g.MqttClientManager;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.rensatro.tklive.utils.ToastHelper;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonElement;
import com.telmetia.jcx.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;
import com.tclibrary.xlib.eventbus.EventSender;

import app.download.HttpManager;
import app.network.subscriber.HttpSubscriber;
import app.network.subscriber.ProgressMessage;
import app.ui.progress.ProgressManager;

import java.util.Objects;

import kotlin.Unit;

/**
 * 直播间Fragment
 */
public final class LiveRoomsFragment extends BaseFragment implements EventResultListener {
    private FragmentLiveRoomsBinding mBinding;
    private LiveRoomAdapter mAdapter;
    /**
     * The room that was tapped last. It is set at the start of onRoomAction, and every helper
     * below reads it instead of taking the room as a parameter.
     */
    private LiveRoom mCurrItem;
    /**
     * Read once in onCreate from the "isAnchor" argument; it is false when there are no arguments.
     * It decides whether events are registered, whether onResume does anything, and which layout
     * onViewCreated builds.
     */
    private boolean isAnchor;
    /**是否能创建直播间*/
    private boolean canCreate;
    /**参数*/
    private final ArrayMap<String, Object> params = new ArrayMap<>();
    /**首次加载时显示进度*/
    private boolean needRefresh = true;

    /**
     * A pull-down resets the offset so the next reply counts as a first load. Load-more reuses
     * whatever offset the previous applyRooms stored.
     */
    private final OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // This must be the Integer 0, because onEvent compares params against Integer 0 to
            // tell a refresh from a load-more. applyRooms stores the offset as a String, so a
            // load-more never matches.
            params.put("offset", 0);
            fetchRooms();
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            fetchRooms();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        isAnchor = arguments != null && arguments.getBoolean("isAnchor");
        // Non-anchors register nothing, and onResume returns early for them, so no request is ever
        // posted from this fragment for them.
        if (isAnchor) {
            // Each registration pairs an event code with an endpoint path and a result type, sends
            // replies to onEvent, and is bound to this fragment's lifecycle.
            final EventRegistration roomListReg = EventBus.register(EventCodes.LIVE_ROOM_LIST);
            roomListReg.setProcessor(
                    new HttpSubscriber("live/liveList-roomList", new ListTypeToken().getType())
            );
            roomListReg.setListener(this);
            roomListReg.bindLifecycle(this);

            final EventRegistration liveCanReg = EventBus.register(EventCodes.LIVE_CAN);
            liveCanReg.setProcessor(new HttpSubscriber("live/liveCan", BaseResult.class));
            liveCanReg.setListener(this);
            liveCanReg.bindLifecycle(this);

            final EventRegistration liveInitReg = EventBus.register(EventCodes.LIVE_INIT);
            liveInitReg.setProcessor(new HttpSubscriber("app/user/live-init", new VipLevListTypeToken().getType()));
            liveInitReg.setListener(this);
            liveInitReg.bindLifecycle(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        mBinding = FragmentLiveRoomsBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        //非主播则不继续
        if (!isAnchor) {
            return;
        }

        // needRefresh stays true until the first live-can reply arrives, so the progress indicator
        // appears only for the first load. The LIVE_ROOM_LIST branch of onEvent dismisses it.
        if (needRefresh) {
            ProgressManager.getInstance().show();
        }

        // Every resume checks creation permission again. Its reply then triggers a room-list fetch
        // from offset 0, so the list reloads each time the fragment returns to the foreground.
        final EventSender sender = EventBus.obtain(EventCodes.LIVE_CAN);
        sender.setValues(ProgressMessage.EMPTY);
        sender.post();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The anchor layout gets a refresh header, spaced rows, the adapter and the create button.
        // The non-anchor layout hides the list and fills the empty view with fixed text.
        if (isAnchor) {
            final ClassicsHeader header = new ClassicsHeader(getContext());
            header.setBackgroundColor(Color.WHITE);
            header.setEnableLastTime(false);
            mBinding.refreshLayout.setRefreshHeader(header);
            mBinding.refreshLayout.setOnRefreshLoadMoreListener(refreshListener);

            mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mBinding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Each row gets 15dp on both sides and 8dp above it, and the first row gets
                    // the same.
                    outRect.left = outRect.right = DensityUtils.dp2px(15);
                    outRect.top = DensityUtils.dp2px(8);
                }
            });
            // mAdapter is created only here, for anchors. applyRooms and stopTrans can only be
            // reached through anchor-only events and rows.
            mBinding.recyclerView.setAdapter(mAdapter = new LiveRoomAdapter(itemClickListener));
            final RecyclerView.ItemAnimator animator = mBinding.recyclerView.getItemAnimator();
            if (animator != null) {
                // A change duration of zero makes the row updated by notifyItemChanged in
                // stopTrans redraw at once, with no fade.
                animator.setChangeDuration(0);
            }

            mBinding.createLiveButton.setOnClickListener(actionClickListener);
        } else {
            mBinding.refreshLayout.setVisibility(View.GONE);
            mBinding.viewEmpty.setVisibility(View.VISIBLE);
            mBinding.emptyImage.setImageResource(R.mipmap.img_empty_not_anchor);
            mBinding.tvEmptyContent.setText("您还不是好物推荐官");
            mBinding.tvEmptyContentSub.setText("前往微信，联系社群管理员(13000000000)成为好物推荐官");
            mBinding.emptyButton.setText("前往微信");
        }
        // This listener is set for both roles. actionClickListener checks isAnchor to choose
        // between creating a room and showing the certification tip.
        mBinding.emptyButton.setOnClickListener(actionClickListener);
    }

    /**
     * 请求直播间列表
     */
    private void fetchRooms() {
        // Sends the shared params map. Its offset is Integer 0 after a refresh or a live-can
        // reply; otherwise it is the String offset from the previous reply.
        final EventSender sender = EventBus.obtain(EventCodes.LIVE_ROOM_LIST);
        sender.setValues(params, ProgressMessage.EMPTY);
        sender.post();
    }

    /**
     * 可创建直播
     */
    private void applyCanCreate(@NonNull EventData event) {
        // The L suffix makes the product a long, so a value such as 1700000000 times 1000 gives
        // 1700000000000 instead of overflowing int.
        DrawableUtils.setServerTime(event.getValue(BaseResult.class).getServertime() * 1000L);

        // The same reply is read again as raw JSON to get can_create. If that key is absent,
        // canCreate becomes false.
        final com.google.gson.JsonObject json = event.getValue(com.google.gson.JsonObject.class);
        final JsonElement element = json.get("can_create");
        canCreate = element != null && element.getAsBoolean();
    }

    /**
     * 应用直播间
     */
    @SuppressWarnings("unchecked")
    private void applyRooms(@NonNull EventData event) {
        // On a null result the method returns early, leaving the views, the adapter and the stored
        // offset unchanged.
        final ListModel<LiveRoom> model = event.getResult(new RoomListTypeToken().getType());
        if (model == null) {
            return;
        }
        // Emptiness is judged by the total count, not by this page. A later page with no rows but
        // a total above 0 keeps the list visible.
        final boolean isEmpty = (model.getTotal() == 0);
        updateEmptyView(isEmpty);

        if (isEmpty) {
            mBinding.viewEmpty.setVisibility(View.VISIBLE);
            mBinding.refreshLayout.setVisibility(View.GONE);
        } else {
            mBinding.viewEmpty.setVisibility(View.GONE);
            mBinding.refreshLayout.setVisibility(View.VISIBLE);

            // A reply offset of 1 marks the first page, so its rows replace the list. Any other
            // offset, for example 2 after 1, appends the rows below the existing ones.
            if (model.getOffset() == 1) {
                mAdapter.replaceAll(model.getList());
            } else {
                mAdapter.addAll(model.getList());
            }
            // Turns load-more off once the reply reports that there are no more pages.
            mBinding.refreshLayout.setNoMoreData(!model.getHasMore());
        }

        // The offset is stored as a String even for an empty result. The next load-more sends it
        // back, and onEvent, comparing against Integer 0, treats that reply as a load-more.
        params.put("offset", String.valueOf(model.getOffset()));
    }

    /**更新空状态视图*/
    private void updateEmptyView(boolean isEmpty) {
        // With an empty list, the empty-view button is the only way to create a room, and it shows
        // only when creation is allowed. With a non-empty list, the create button follows
        // canCreate.
        if (isEmpty) {
            if (canCreate) {
                mBinding.emptyButton.setVisibility(View.VISIBLE);
            } else {
                mBinding.emptyButton.setVisibility(View.GONE);
            }
            mBinding.createLiveButton.setVisibility(View.GONE);
        } else {
            if (!canCreate) {
                mBinding.createLiveButton.setVisibility(View.GONE);
            } else if (mBinding.createLiveButton.getVisibility() == View.GONE) {
                mBinding.createLiveButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**初始化Vip列表*/
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initVipList(@NonNull EventData event) {
        // The result is cast to a raw type and its list is stored in LiveSession.vipLevels as-is.
        // A null result sets that field to null.
        final ListModel listModel = (ListModel) event.getResult(new LiveInitListTypeToken().getType());
        LiveSession.vipLevels = (listModel == null) ? null : listModel.getList();
    }

    //------- 事件
    private final LiveRoomAdapter.OnRoomClickListener itemClickListener = new LiveRoomAdapter.OnRoomClickListener() {
        @Override
        public void onRoomAction(View v, int position, @NonNull LiveRoom item) {
            // Ignores taps once the fragment is invalid, because the actions below call
            // requireActivity or requireContext.
            if (DrawableUtils.isFragmentInvalid(LiveRoomsFragment.this)) {
                return;
            }

            // This is stored before the switch because enterLiveRoom, the share helpers and
            // stopTrans read the room from mCurrItem.
            mCurrItem = item;
            // position is treated as an action code. 0 and 3 enter the room, 1 edits the notice, 2
            // shares, 4 opens statistics and 5 opens the page at getU_plus_url. Any other value
            // does nothing.
            switch (position) {
                case 0:
                    enterLiveRoom();
                    break;
                case 1:
                    EditNoticeActivity.Companion.launch(LiveRoomsFragment.this.requireActivity(), item);
                    break;
                case 2:
                    // A room with a notice gets a sheet that chooses between sharing the notice
                    // and sharing the room. Other rooms go straight to sharing the room, which is
                    // type 1.
                    if (item.getHas_notice()) {
                        showShareSheet();
                    } else {
                        showShareDialog(1);
                    }
                    break;
                case 3:
                    enterLiveRoom();
                    break;
                case 4:
                    CommonWebActivity.start(
                            LiveRoomsFragment.this.requireActivity(),
                            item.getStatistic_url(),
                            item.getId(),
                            item.getWid(),
                            item.getGroup_id(),
                            item.getUnid()
                    );
                    break;
                case 5:
                    // The room ids go into static LiveSession fields because the web page is
                    // launched with only the URL in its bundle.
                    LiveSession.liveId = item.getId();
                    LiveSession.wid = item.getWid();
                    LiveSession.groupId = item.getGroup_id();
                    LiveSession.unid = item.getUnid();

                    Bundle bundle = new Bundle();
                    bundle.putString("URL", item.getU_plus_url());
                    ActivityUtils.startActivity(bundle, requireActivity(), CommonWeb2Activity.class);
                    break;
            }
        }
    };

    private final SingleClickListener actionClickListener = new SingleClickListener() {

        @Override
        protected void onSingleClick(View v) {
            if (v == mBinding.createLiveButton) {
                CreateLiveRoomActivity.Companion.start(requireActivity(), false, null, false);
            } else if (v == mBinding.emptyButton) {
                if (isAnchor) {
                    CreateLiveRoomActivity.Companion.start(requireActivity(), false, null, false);
                } else {
                    DrawableUtils.showCertificationTip(requireContext());
                }
            }
        }
    };

    /**
     * The checks run in order, and the first one that fails shows a message and stops. They are:
     * network, a live-can request still being processed, a pending MQTT reconnect, is_trans, and
     * live_status 1 with push_device 0. Only after all of them does the method branch on
     * certification.
     */
    private void enterLiveRoom() {
        if (!NetworkUtils.isConnected()) {
            ToastHelper.show(ToastUtils.make(), "当前网络不可用，请检查网络");
            return;
        }

        // Refuses entry while the live-can request is still being processed. That request's reply
        // resets the offset and reloads the list.
        if (EventBus.find(EventCodes.LIVE_CAN).isProcessing()) {
            ToastHelper.show(ToastUtils.make(), "数据更新中，请稍后进入");
            return;
        }

        // While a reconnect is pending, entry is refused and the client is resubscribed and then
        // disconnected. The user has to tap again later.
        if (MqttClientManager.getInstance().isPendingReconnect()) {
            ToastHelper.show(ToastUtils.make(), "暂时不能进入，请稍后");
            MqttClientManager.getInstance().resubscribe();
            MqttClientManager.getInstance().disconnect();
            return;
        }

        if (mCurrItem.is_trans()) {
            showTransDialog();
            return;
        }

        if (mCurrItem.getLive_status() == 1 && mCurrItem.getPush_device() == 0) {
            final ConfirmDialog dialog = new ConfirmDialog(requireContext());
            dialog.message("正在直播中，不能进入");
            dialog.setPositiveButton("确定", (d, i) -> d.dismiss()).show();
            return;
        }

        // When the preference is missing it defaults to false, so the user goes to certification
        // with the room passed as LiveInfo.
        if (!SpUtils.getPref("is_certificated", Boolean.FALSE)) {
            //未认证
            final Bundle bundle = new Bundle();
            bundle.putParcelable("LiveInfo", mCurrItem);
            ActivityUtils.startActivity(bundle, requireActivity(), CertificationActivity.class);
        } else {
            CreateLiveRoomActivity.Companion.start(requireActivity(), true, mCurrItem, false);
        }
    }

    /**
     * 分享弹框
     */
    private void showShareSheet() {
        final BottomActionSheet.Builder builder = new BottomActionSheet.Builder();
        builder.setItems("分享直播预告", "分享直播间");
        builder.setOnItemClickListener((sheet, index) -> {
            sheet.dismiss();
            switch (index) {
                case 0:
                    showShareDialog(0);
                    break;
                case 1:
                    showShareDialog(1);
                    break;
                default:
                    break;
            }
        });

        // The dialog is shown through the child fragment manager, which ties it to this fragment
        // rather than to the activity.
        builder.build().show(getChildFragmentManager());
    }

    /**
     * 显示分享
     * @param type 分享类型 0：预告 1：直播间
     */
    private void showShareDialog(int type) {
        // Type 0 uses the notice share info and passes "2" to ShareDialog; type 1 uses the room's
        // share info and passes "1".
        final ShareInfo shareInfo = type == 0 ? mCurrItem.getShare_notice() : mCurrItem.getShare_info();

        ShareDialog dialog = ShareDialog.newInstance(shareInfo, mCurrItem.getId(), type == 0 ? "2" : "1");
        dialog.setDimmed(true);
        dialog.setCustomVisible(true);
        dialog.show(getChildFragmentManager(), "ShareDialog");
    }

    private void showTransDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(requireContext());
        dialog.message("当前正在转播“" + mCurrItem.getBe_trans_live_name() + "”的直播间，您需要先停止转播才能重新开播！");
        // The positive button opens the pusher screen with the room as LiveInfo. The negative
        // button calls stopTrans.
        dialog.setPositiveButton("进入直播间", (d, i) -> {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("LiveInfo", mCurrItem);
                    ActivityUtils.startActivity(bundle, requireActivity(), LivePusher2Activity.class);
                    d.dismiss();
                })
                .setNegativeButton("停止转播", (d, i) -> stopTrans())
                .show();
    }

    private void stopTrans() {
        // The request is bound to this fragment's lifecycle. On success the room is updated
        // locally to not trans and live_status 3, and only its row is redrawn, without fetching
        // the list again.
        HttpManager.getInstance()
                .create(Api.class)
                .unbindLiveTrans(mCurrItem.getId(), mCurrItem.getWid(), mCurrItem.getGroup_id())
                .compose(getRxLifecycle().bindToLifecycle())
                .compose(HttpManager.applySchedulers())
                .subscribe(new ToastErrorSubscriber<BaseResult>() {
                    @Override
                    protected void onSuccess(@NonNull BaseResult result) {
                        mCurrItem.set_trans(false);
                        mCurrItem.setLive_status(3);
                        mAdapter.notifyItemChanged(mAdapter.getItems().indexOf(mCurrItem));
                    }
                });
    }

    /**
     * 刷新数据
     */
    @Override
    public void onEvent(@NonNull EventData event) {
        // Each branch hands its apply step to EventExt.handleEvent as a Kotlin function, which is
        // why the lambdas return Unit.INSTANCE.
        if (event.isEvent(EventCodes.LIVE_CAN)) {
            // 可创建直播
            params.put("offset", 0);
            // After the first live-can reply, later resumes reload without the progress indicator.
            needRefresh = false;

            EventExt.handleEvent(event, () -> {
                applyCanCreate(event);
                return Unit.INSTANCE;
            });

            // This runs after every live-can reply, whatever handleEvent did. The offset was just
            // set to Integer 0, so the reply counts as a refresh.
            fetchRooms();
        } else if (event.isEvent(EventCodes.LIVE_ROOM_LIST)) {
            // Dismisses the progress indicator that onResume showed for the first load.
            ProgressManager.getInstance().dismiss();
            // A refresh sends offset 0, which applyRooms then replaces with the reply's offset.
            final boolean isRefresh = Objects.equals(params.get("offset"), 0);
            EventExt.handleEvent(event, () -> {
                applyRooms(event);
                return Unit.INSTANCE;
            });

            // Finishes whichever gesture started the request, judged by the offset read before
            // applyRooms overwrote it.
            if (isRefresh) {
                mBinding.refreshLayout.finishRefresh();
            } else {
                mBinding.refreshLayout.finishLoadMore();
            }
        } else if (event.isEvent(EventCodes.LIVE_INIT)) {
            EventExt.handleEvent(event, () -> {
                initVipList(event);
                return Unit.INSTANCE;
            });
        }
    }
}
