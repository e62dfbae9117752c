/*
 * Shows the members of a live session in a paged, searchable bottom-sheet list and can let the
 * caller pick one user or several. Requests go through the event bus under LIVE_MEMBER. onCreate
 * registers the processor and sets the fixed parameters, and onActivityCreated posts the first
 * page. Load-more, search and retry post again with the shared requestParams, and each result
 * returns through onEvent into handleMemberResult. ListDataHolder tracks paging for the normal
 * list and for searches separately, and EmptyViewHelper pushes rows or a state view into the
 * adapter. Picks live in selectedUsers, keyed by user id, and reach the caller through
 * OnItemsSelectedListener.
 */
package com.rensatro.tklive.dialog;

import com.rensatro.tklive.EventExt;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.databinding.DialogUserListBinding;
import com.rensatro.tklive.model.ListDataHolder;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.UserInfo;
import com.rensatro.tklive.utils.EmptyViewHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;
import com.tclibrary.xlib.eventbus.EventSender;

import app.network.subscriber.HttpSubscriber;
import app.network.subscriber.ProgressMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

public class UserListDialog extends BaseBottomSheetDialogFragment
        implements View.OnClickListener, EventResultListener {
    /**
     * One mutable map is reused for every request. live_id, wid and type stay fixed, while offset
     * and keyword change with paging and searching.
     */
    private HashMap<String, String> requestParams = new HashMap<>();

    private ListDataHolder<UserInfo> dataHolder;
    private UserListAdapter adapter;
    private EmptyViewHelper.EmptyStateView stateView;

    private DialogUserListBinding binding;

    /**
     * Keyed by user id, so a user picked on one page or in one search stays selected when it shows
     * up in later results.
     */
    private Map<String, UserInfo> selectedUsers = new ArrayMap<>();
    private boolean selectionEnabled;
    private boolean multiSelect;

    public static UserListDialog newInstance(String liveId, String wid) {
        Bundle args = new Bundle();
        args.putString("wid", wid);
        args.putString("liveId", liveId);

        UserListDialog fragment = new UserListDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The search button is visible only while the box has text.
            binding.viewSearch.btnSearch.setVisibility(TextUtils.isEmpty(s) ?
                    View.GONE :
                    View.VISIBLE);

            // before > count means characters were removed, and with an empty box this detects the
            // user clearing the search. The keyword is dropped and search mode ends without
            // sending a request; the holder's state then goes to EmptyViewHelper with a null list.
            if (TextUtils.isEmpty(s) && before > count) {
                requestParams.remove("keyword");
                dataHolder.isSearch = false;

                EmptyViewHelper.setListData(adapter, dataHolder, null, stateView);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // 用户选择回调
    public interface OnItemsSelectedListener {
        void onItemsSelected(List<UserInfo> users);
    }

    private OnItemsSelectedListener itemsSelectedListener;

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            // Taps do nothing unless selection was enabled through setSelectionMode.
            if (!selectionEnabled) return;

            UserInfo userInfo = (UserInfo) adapter.getItem(position);
            if (multiSelect) {
                // 多选模式
                userInfo.setSelected(!userInfo.isSelected());
                // The flag is flipped first and the row is redrawn, so its check icon matches the
                // new state.
                UserListDialog.this.adapter.notifyItemChanged(position);

                if (userInfo.isSelected()) {
                    // The guard keeps the object stored first if the same id is selected again.
                    if (!selectedUsers.containsKey(userInfo.getId())) {
                        selectedUsers.put(userInfo.getId(), userInfo);
                    }
                } else {
                    selectedUsers.remove(userInfo.getId());
                }

                // Shows the running count; for example, three picks give "已选择3个".
                binding.tvSelectCount.setText(String.format(Locale.getDefault(), "已选择%d个", selectedUsers.size()));
            } else {
                // Single-select returns a one-element list right away and leaves the dialog open.
                if (itemsSelectedListener != null) {
                    List<UserInfo> list = new ArrayList<>();
                    list.add(userInfo);
                    itemsSelectedListener.onItemsSelected(list);
                }
            }
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Uses the search offset while a search is active and the normal offset otherwise, so
            // the two lists page independently. This is the only post that also passes
            // ProgressMessage.EMPTY.
            requestParams.put("offset",
                    String.valueOf(dataHolder.isSearch ? dataHolder.searchOffset : dataHolder.offset)
            );

            EventSender sender = EventBus.obtain(EventCodes.LIVE_MEMBER);
            sender.setValues(requestParams, ProgressMessage.EMPTY);
            sender.post();
        }
    };

    private EmptyViewHelper.OnRetryListener retryListener = view -> reloadList(view);

    /**
     * Re-sends requestParams unchanged, so a retry repeats the last offset and keyword.
     */
    private void reloadList(View view) {
        EventSender sender = EventBus.obtain(EventCodes.LIVE_MEMBER);
        sender.setValues(requestParams);
        sender.post();
    }

    @Override
    protected float getHeightRatio() {
        return 0.7f;
    }

    @Override
    protected float getDefaultDimAmount() {
        return 0.6f;
    }

    @NonNull
    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        binding = DialogUserListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onEvent(@NonNull EventData eventData) {
        if (eventData.isEvent(EventCodes.LIVE_MEMBER)) {
            EventExt.handleEvent(eventData, () -> handleMemberResult(eventData));
        }
    }

    /**
     * Typed as Unit so it can serve as the lambda passed to EventExt.handleEvent.
     * setRequested runs on both success and failure.
     */
    private Unit handleMemberResult(EventData eventData) {
        dataHolder.setRequested();

        ListModel<UserInfo> model;
        if (eventData.isSuccess()) {
            // java 泛型由于类型擦除问题，导致 ListModel<UserInfo> data 转为 Map
            model = eventData.getResult(new TypeToken<ListModel<UserInfo>>() {
            }.getType());

            // Marks each incoming row from selectedUsers, so earlier picks appear checked on new
            // pages and in search results.
            for (UserInfo userInfo : model.getList()) {
                userInfo.setSelected(selectedUsers.containsKey(userInfo.getId()));
            }

            // The response's total, offset and has-more values are stored in the holder, which
            // load-more reads for the next offset.
            dataHolder.setStatusData(model.getTotal(), model.getOffset(), model.getHasMore());
        } else {
            model = null;
            // On failure, the holder records the error and a null list goes to EmptyViewHelper.
            dataHolder.setRequestedErr();
        }

        EmptyViewHelper.setListData(adapter, dataHolder, model == null ? null : model.getList(), stateView);
        return null;
    }

    /**
     * Must be called before the view is created, because onViewCreated reads both flags once to
     * show the bottom bar and configure the adapter's check icons.
     */
    public void setSelectionMode(boolean enabled, boolean multi) {
        this.selectionEnabled = enabled;
        this.multiSelect = multi;
    }

    /**
     * Replaces the preselected set; if this runs before results arrive, handleMemberResult marks
     * these users as checked. A null list leaves the current set as it was.
     */
    public void setSelectedUsers(List<UserInfo> users) {
        if (users == null) return;

        selectedUsers.clear();
        for (UserInfo user : users) {
            selectedUsers.put(user.getId(), user);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so the adapter exists. The list is emptied and the empty view
        // turned off until the first result arrives.
        adapter.setUseEmpty(false);
        adapter.setNewInstance(null);

        // The first page always starts at offset 0 with no keyword, whatever a previous search
        // left in requestParams.
        requestParams.put("offset", "0");
        requestParams.remove("keyword");

        EventSender sender = EventBus.obtain(EventCodes.LIVE_MEMBER);
        sender.setValues(requestParams);
        sender.post();
    }


    @Override
    public void onClick(View v) {
        if (v == binding.viewSearch.btnSearch) {
            // A new search restarts paging at 0 with the trimmed text as the keyword, then hides
            // the soft keyboard.
            dataHolder.initSearch();
            requestParams.put("offset", "0");
            requestParams.put("keyword", binding.viewSearch.etSearch.getText().toString().trim());

            EventSender sender = EventBus.obtain(EventCodes.LIVE_MEMBER);
            sender.setValues(requestParams);
            sender.post();

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.viewSearch.etSearch.getWindowToken(), 0);
        } else if (v == binding.btnCancel) {
            dismiss();
        } else if (v == binding.btnConfirm) {
            // 确定按钮点击
            if (itemsSelectedListener != null) {
                // Sends a copy of every selected user, including ones not in the current list, and
                // then closes. Cancel closes without calling the listener.
                itemsSelectedListener.onItemsSelected(new ArrayList<>(selectedUsers.values()));
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventRegistration registration = EventBus.register(EventCodes.LIVE_MEMBER);
        registration.setProcessor(new HttpSubscriber("live/live-member", new TypeToken<ListModel<UserInfo>>() {
        }.getType()));
        registration.bindLifecycle(this);
        registration.setListener(this);

        // These are the fixed parameters for every request; type is always "-1" here.
        requestParams.put("live_id", getArguments().getString("liveId"));
        requestParams.put("wid", getArguments().getString("wid"));
        requestParams.put("type", "-1");

        dataHolder = new ListDataHolder<>();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The box is cleared before the watcher is attached, so this reset does not run the
        // search-clear logic.
        binding.viewSearch.etSearch.setText("");
        binding.viewSearch.etSearch.addTextChangedListener(searchWatcher);

        binding.viewSearch.btnSearch.setOnClickListener(this);
        binding.btnConfirm.setOnClickListener(this);
        binding.btnCancel.setOnClickListener(this);

        // The bottom bar with the count appears only in multi-select mode.
        if (selectionEnabled && multiSelect) {
            binding.viewBotBar.setVisibility(View.VISIBLE);
            binding.tvSelectCount.setText(String.format(Locale.getDefault(), "已选择%d个", selectedUsers.size()));
        }


        // The adapter and state view are built once per fragment instance and reused if the view
        // is recreated, so loaded rows and listeners carry over.
        if (adapter == null) {
            EmptyViewHelper.EmptyStateView.Builder builder = new EmptyViewHelper.EmptyStateView.Builder(getContext());
            builder.empty("暂无用户");
            builder.setOnRetryListener(retryListener);

            stateView = builder.build();

            adapter = new UserListAdapter();

            adapter.setOnItemClickListener(itemClickListener);
            adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
            // Check icons are shown only when selection is enabled in multi-select mode.
            adapter.setShowCheck(selectionEnabled && multiSelect);
        }

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
    }

    static class UserListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> implements LoadMoreModule {
        private boolean showCheck;

        UserListAdapter() {
            super(R.layout.adapter_user_list, null);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, UserInfo item) {
            Glide.with(holder.itemView.getContext())
                    .load(item.getThumb_pic())
                    .error(R.mipmap.default_avatar)
                    .into((ImageView) holder.getView(R.id.ivAvatar));

            holder.setText(R.id.tvName, item.getName());

            // With showCheck false, the check view keeps its layout default. With it true, the
            // view is shown with the checked or unchecked icon.
            if (showCheck) {
                holder.setGone(R.id.ivCheck, false);
                holder.setImageResource(
                        R.id.ivCheck,
                        item.isSelected() ?
                                R.mipmap.icon_checked :
                                R.mipmap.icon_uncheck);
            }
        }

        void setShowCheck(boolean show) {
            this.showCheck = show;
        }
    }

    /**
     * Passing null removes the listener; confirm and single-select taps then skip the callback.
     */
    public void setOnItemsSelectedListener(OnItemsSelectedListener listener) {
        this.itemsSelectedListener = listener;
    }

}
