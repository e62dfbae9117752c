/*
 * Shows a bottom sheet that lists anchors to invite to a PK or, in link mode, to a multi-anchor
 * link, with a live-now tab, a history tab and a keyword search. Every list load is posted on one
 * EventBus code whose registered processor is listRequest. Before each post the dialog switches
 * that request's URL, edits the shared requestParams map and sends the tab index along with it;
 * onEvent then renders the reply into the holder for the active list. Tapping a row child starts
 * an invite request and reports the chosen anchor and the outcome through OnInvitedEventListener.
 * setLinkMode must be called before onCreate, because the mode fixes the event code, URLs, adapter
 * type and labels.
 */
package com.rensatro.tklive.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.adapter.AnchorAdapter;
import com.rensatro.tklive.common.RecycleViewItemDivider;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.databinding.DialogLiveLinkListBinding;
import com.rensatro.tklive.g.MqttClientManager;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.http.TypedRequest;
import com.rensatro.tklive.model.Anchor;
import com.rensatro.tklive.model.CommonResult;
import com.rensatro.tklive.model.ListDataHolder;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.SimpleTabEntity;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.EmptyViewHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventSender;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;

import app.download.HttpManager;
import app.network.subscriber.ProgressMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveLinkListDialog extends BaseBottomSheetDialogFragment implements EventResultListener {
    private DialogLiveLinkListBinding binding;

    private AnchorAdapter adapter;
    /**
     * Query parameters shared by every list request. onCreate, onStart, search, tab selection and
     * load-more all edit this one map in place, so a key left by one path, such as keyword or
     * platform_search, is still sent by the next.
     */
    private HashMap<String,String> requestParams = new HashMap<>();
    /**
     * The processor registered for the list event code. Its URL is swapped between the anchor-list
     * and log-list endpoints, so the active URL depends on the last tab or search action.
     */
    private TypedRequest listRequest;
    /**
     * One paging holder per tab plus currentListHolder, which points at the active one. A search
     * replaces it with a fresh holder that is not stored in either tab field.
     */
    private ListDataHolder<Anchor> anchorListHolder,logListHolder,currentListHolder;
    /**
     * isInviting blocks a second invite until the pending request calls back. neverReceive is the
     * current state of the "stop receiving" switch and is sent with the switch event.
     */
    private boolean isInviting,isLinkMode,neverReceive;
    private int tabIndex;
    private OnInvitedEventListener invitedListener;

    public static LiveLinkListDialog newInstance() {
        return new LiveLinkListDialog();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fast-click check is keyed on this listener instance, so rapid taps on any of the
            // three views are dropped together.
            if(DrawableUtils.isFastClick(this)){
                return;
            }
            if(v == binding.tvTips){
                new LivePkTipDialog().show(getChildFragmentManager(),"");
            }else if(v == binding.btnPkSwitch){
                HashMap<String,Object> params = new HashMap<>();
                params.put("wid", LiveSession.wid);
                params.put("video_id", LiveSession.liveId);
                // The current flag is posted as "1" for true and "2" for false. The local flag is
                // not flipped here; it changes only through setNeverReceive.
                params.put("never_receive", neverReceive ? "1" : "2");
                EventSender sender = EventBus.obtain(isLinkMode ? EventCodes.LINK_NEVER_RECEIVE : EventCodes.PK_NEVER_RECEIVE);
                sender.setValues(params);
                sender.post();
            }else if(v == binding.viewSearch.btnSearch){
                // A search gets a new holder with isSearch set, so load-more reads searchOffset
                // and the per-tab holders keep their own paging for when the search is cleared.
                currentListHolder = new ListDataHolder();
                currentListHolder.isSearch = true;
                adapter.setNewData(null);
                requestParams.put("offset","0");
                requestParams.put("keyword",binding.viewSearch.etSearch.getText().toString().trim());
                // platform_search is "1" for a search, "0" on tab 0 and absent on tab 1. Both
                // branches below point the request at the anchor-list endpoint, even when the
                // history tab was active.
                requestParams.put("platform_search","1");
                if(isLinkMode){
                    listRequest.setUrl("live/acc-anchorList");
                    EventSender sender = EventBus.obtain(EventCodes.LINK_ANCHOR_LIST);
                    // The tab index travels with the request and is checked in onEvent when the
                    // reply arrives.
                    sender.setValues(requestParams,tabIndex);
                    sender.post();
                }else{
                    listRequest.setUrl("live/pk-anchorList");
                    EventSender sender = EventBus.obtain(EventCodes.PK_ANCHOR_LIST);
                    sender.setValues(requestParams,tabIndex);
                    sender.post();
                }
                setTabLayoutVisible(true);
                // Closes the keyboard using the search field's window token after the search is
                // posted.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binding.viewSearch.etSearch.getWindowToken(),0);
            }
        }
    };

    /** Whether the sheet is on screen (the PK plugin closes it when a PK starts). */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    protected float getHeightRatio() {
        return 0.7f;
    }

    @Override
    protected @NonNull View createView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup) {
        binding = DialogLiveLinkListBinding.inflate(layoutInflater,viewGroup,false);
        return binding.getRoot();
    }

    /**
     * Handles replies for both list codes, although only one of them is registered for a given
     * mode. On failure list stays null, the holder is marked as errored and the error message is
     * shown as a toast; both paths then go to EmptyViewHelper.
     */
    @Override
    public void onEvent(@NonNull EventData data) {
        if(data.isEvent(EventCodes.PK_ANCHOR_LIST) || data.isEvent(EventCodes.LINK_ANCHOR_LIST)) {
            currentListHolder.setRequested();
            List<Anchor> list = null;
            if (data.isSuccess()) {
                ListModel<Anchor> listModel = data.getResult(new com.google.gson.reflect.TypeToken<ListModel<Anchor>>() {}.getType());
                int index = data.getValue(Integer.class);
                // Ignore responses that belong to a tab which is no longer selected
                if(index != tabIndex){
                    return;
                }
                list = listModel.getList();
                currentListHolder.setStatusData(listModel.getTotal(), listModel.getOffset(), listModel.getHasMore());
            } else {
                currentListHolder.setRequestedErr();
                BUtils.INSTANCE.showToast(data.getError().getMessage());
            }
            EmptyViewHelper.setListData(adapter,currentListHolder,list,emptyViewFactory);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isLinkMode is read here, so setLinkMode after onCreate would leave the URL and event
        // registration in the other mode. The registration is bound to this fragment's lifecycle.
        listRequest = new TypedRequest(isLinkMode? "live/acc-anchorList" : "live/pk-anchorList", new com.google.gson.reflect.TypeToken<ListModel<Anchor>>() {}.getType());
        EventRegistration registration = EventBus.register(isLinkMode? EventCodes.LINK_ANCHOR_LIST : EventCodes.PK_ANCHOR_LIST);
        registration.setProcessor(listRequest);
        registration.bindLifecycle(this);
        registration.setListener(this);

        requestParams.put("video_id",LiveSession.liveId);
        requestParams.put("wid",LiveSession.wid);
        // Page size is fixed at 10. offset is set separately by each path before it posts.
        requestParams.put("size","10");
        anchorListHolder = new ListDataHolder<>();
        logListHolder = new ListDataHolder<>();
        // The first tab is active by default, which matches tabIndex starting at 0.
        currentListHolder = anchorListHolder;
    }

    @Override
    public void onStart() {
        super.onStart();
        // adapter is created in onViewCreated, which runs before onStart. Each start clears the
        // list and reloads from offset 0 with no keyword.
        adapter.setUseEmpty(false);
        adapter.setNewInstance(null);
        requestParams.put("offset","0");
        requestParams.remove("keyword");
        EventSender sender = EventBus.obtain(isLinkMode? EventCodes.LINK_ANCHOR_LIST : EventCodes.PK_ANCHOR_LIST);
        sender.setValues(requestParams,tabIndex);
        sender.post();
        // The guide is shown only in PK mode, and only when GuideDialog reports it should be.
        if(GuideDialog.shouldShow() && !isLinkMode){
            new GuideDialog(getContext()).show();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecycleViewItemDivider divider = new RecycleViewItemDivider(getContext(), 1, 1, Color.parseColor("#f5f4f9"));
        divider.setShowLastDivider(false);
        binding.recyclerView.addItemDecoration(divider);
        // Adapter type 2 is used in link mode and 1 in PK mode.
        binding.recyclerView.setAdapter(adapter = new AnchorAdapter(isLinkMode? 2 : 1));
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
        binding.tvTips.setOnClickListener(clickListener);
        binding.btnPkSwitch.setOnClickListener(clickListener);
        binding.viewSearch.btnSearch.setOnClickListener(clickListener);
        binding.viewSearch.etSearch.addTextChangedListener(searchTextWatcher);
        binding.viewSearch.etSearch.setHint("搜索好物推荐官、直播间");

        ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new SimpleTabEntity("直播中"));
        // The second tab's label depends on the mode; selectTab maps index 1 to the matching log
        // endpoint.
        tabEntities.add(new SimpleTabEntity(isLinkMode? "连线过" : "PK记录"));
        binding.tabLayout.setTabData(tabEntities);
        binding.tabLayout.setOnTabSelectListener(tabSelectListener);

        if(isLinkMode){
            binding.tvTips.setVisibility(View.GONE);
            binding.tvTitle.setText("多人联盟连线");
            binding.btnPkSwitch.setText("不再接受连线申请");
        }
        // Applies a value given through setNeverReceive before the view existed. A true flag shows
        // the unchecked icon, and false shows the checked one.
        if(neverReceive){
            binding.btnPkSwitch.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_uncheck,0,0,0);
        }else{
            binding.btnPkSwitch.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_checked,0,0,0);
        }
    }

    public boolean isDialogShowing(){
        return getDialog() != null && getDialog().isShowing();
    }

    public void setLinkMode(boolean isLinkMode) {
        this.isLinkMode = isLinkMode;
    }

    public void setNeverReceive(boolean bool) {
        // The icon is updated only while the dialog is showing. Otherwise only the flag is stored,
        // and onViewCreated applies it when the view is built.
        if(getDialog() != null && getDialog().isShowing()){
            if(bool){
                binding.btnPkSwitch.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_uncheck,0,0,0);
            }else{
                binding.btnPkSwitch.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_checked,0,0,0);
            }
        }
        neverReceive = bool;
    }

    private com.chad.library.adapter.base.listener.OnItemChildClickListener itemChildClickListener = new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            // isInviting is set just before the request is sent and cleared in both callbacks, so
            // only one invite is in flight at a time.
            if(DrawableUtils.isFastClick(this) || isInviting){
                return;
            }
            if(!LiveSession.isLiving){
                BUtils.INSTANCE.showToast(isLinkMode? "您开播后可申请连线" : "您开播后可邀请PK");
                return;
            }
            if(!MqttClientManager.getInstance().isConnected()){
                Toast.makeText(getContext(),isLinkMode? "服务器连接异常，暂时无法连线，请重进直播间再试" : "服务器连接异常，暂时无法PK，请重进直播间再试",Toast.LENGTH_LONG).show();
                return;
            }
            final Anchor anchor = (Anchor) adapter.getItem(position);
            // onAnchorSelected runs before the request is sent, so it fires even for invites that
            // later fail.
            if(invitedListener != null){
                invitedListener.onAnchorSelected(anchor);
            }
            isInviting = true;
            if(isLinkMode) {
                inviteLink(anchor);
            }else{
                invitePk(anchor);
            }
        }
    };

    private void inviteLink(Anchor anchor){
        HttpManager.getInstance().create(Api.class)
                .applyLiveAcc(LiveSession.liveId,LiveSession.wid,anchor.id)
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<CommonResult>(){
                    @Override
                    protected void onError(@NonNull Exception e) {
                        super.onError(e);
                        isInviting = false;
                        if(invitedListener != null){
                            invitedListener.onInviteResult(LiveLinkListDialog.this,anchor,false);
                        }
                    }

                    @Override
                    protected void onSuccess(@NonNull CommonResult commonResult) {
                        isInviting = false;
                        BUtils.INSTANCE.showToast("邀请已发出，对方同意后即可开始连线");
                        // The server result is stored on the anchor as its logId before the
                        // listener receives the anchor.
                        anchor.logId = commonResult.getResult();
                        if(invitedListener != null){
                            invitedListener.onInviteResult(LiveLinkListDialog.this,anchor,true);
                        }
                    }
                });
    }

    private void invitePk(Anchor anchor){
        HttpManager.getInstance().create(Api.class)
                .invitePk(LiveSession.liveId,LiveSession.wid,anchor.id)
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<CommonResult>(){
                    @Override
                    protected void onError(@NonNull Exception e) {
                        super.onError(e);
                        isInviting = false;
                        if(invitedListener != null){
                            invitedListener.onInviteResult(LiveLinkListDialog.this,anchor,false);
                        }
                    }

                    @Override
                    protected void onSuccess(@NonNull CommonResult commonResult) {
                        isInviting = false;
                        // Boolean.parseBoolean returns true only for the text "true", ignoring
                        // case. Any other result, including null, clears isInviting with no toast
                        // and no listener call.
                        if(Boolean.parseBoolean(commonResult.getResult())){
                            BUtils.INSTANCE.showToast("邀请已发出，对方同意后即可开始PK");
                            if(invitedListener != null){
                                invitedListener.onInviteResult(LiveLinkListDialog.this,anchor,true);
                            }
                        }
                    }
                });
    }

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Search lists page with searchOffset and tab lists with offset, each taken from
            // whichever holder is currently active.
            requestParams.put("offset",String.valueOf(currentListHolder.isSearch ? currentListHolder.searchOffset : currentListHolder.offset));
            EventSender sender = EventBus.obtain(isLinkMode? EventCodes.LINK_ANCHOR_LIST : EventCodes.PK_ANCHOR_LIST);
            // Unlike the other posts, load-more adds ProgressMessage.EMPTY as a third value.
            sender.setValues(requestParams,tabIndex,ProgressMessage.EMPTY);
            sender.post();
        }
    };

    private com.flyco.tablayout.listener.OnTabSelectListener tabSelectListener = new com.flyco.tablayout.listener.OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            selectTab(position);
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    /**
     * Also called when the search text is cleared, to restore the tab list after a search. It
     * points currentListHolder back at the tab's own holder and resumes from that holder's saved
     * offset.
     */
    private void selectTab(int index){
        tabIndex = index;
        if(index == 0){
            currentListHolder = anchorListHolder;
            listRequest.setUrl(isLinkMode? "live/acc-anchorList" : "live/pk-anchorList");
            requestParams.put("platform_search","0");
        }else if(index == 1){
            currentListHolder = logListHolder;
            listRequest.setUrl(isLinkMode? "live/acc-logList" : "live/pk-logList");
            requestParams.remove("platform_search");
        }
        requestParams.put("offset",String.valueOf(currentListHolder.offset));
        // A tab that has already loaded is re-rendered from its holder without a new request. Only
        // the first visit to a tab posts a request.
        if(currentListHolder.isRequested){
            EmptyViewHelper.setListData(adapter,currentListHolder,null,emptyViewFactory);
        }else{
            EventSender sender = EventBus.obtain(isLinkMode? EventCodes.LINK_ANCHOR_LIST : EventCodes.PK_ANCHOR_LIST);
            sender.setValues(requestParams, tabIndex);
            sender.post();
        }
    }

    // Hides the tab layout while search results are shown
    private void setTabLayoutVisible(boolean visible){
        if(visible){
            binding.tabLayout.setVisibility(View.GONE);
        }else{
            binding.tabLayout.setVisibility(View.VISIBLE);
        }
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            binding.viewSearch.btnSearch.setVisibility(TextUtils.isEmpty(s)? View.GONE : View.VISIBLE);
            // This branch runs only when the text became empty through deletion, with before
            // greater than count. It drops the keyword and re-selects the current tab, which
            // restores that tab's holder and platform_search.
            if(TextUtils.isEmpty(s) && before > count){
                requestParams.remove("keyword");
                selectTab(tabIndex);
                setTabLayoutVisible(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private EmptyViewHelper.EmptyView emptyViewFactory = new EmptyViewHelper.EmptyView() {
        @NonNull
        @Override
        public View getEmptyView(boolean isLoadRefresh, boolean hasHeader) {
            FrameLayout layout = new FrameLayout(getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            TextView textView = new TextView(getContext());
            // hasHeader chooses the search-empty message. Otherwise the message depends on
            // tabIndex and the mode at the moment the view is built.
            if(hasHeader){
                textView.setText("无搜索结果");
            }else{
                textView.setText(tabIndex == 0? "暂无直播中的好物推荐官" : (isLinkMode? "暂无连线记录" : "暂无Pk记录"));
            }
            textView.setTextSize(16f);
            textView.setTextColor(Color.parseColor("#666666"));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layout.addView(textView,layoutParams);
            return layout;
        }
    };

    public void setOnInvitedEventListener(OnInvitedEventListener invitedListener) {
        this.invitedListener = invitedListener;
    }

    /**
     * onAnchorSelected fires on each accepted tap, before the request. onInviteResult reports true
     * only for a sent invite and false for a request error.
     */
    public interface OnInvitedEventListener {
        void onInviteResult(LiveLinkListDialog invitedDialog, Anchor anchor, boolean sended);
        void onAnchorSelected(Anchor anchor);
    }

}
