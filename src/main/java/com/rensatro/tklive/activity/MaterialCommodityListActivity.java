/*
 * Lets the user pick one material commodity from a paged list loaded through getHotProducts, with
 * an optional keyword search. The chosen commodity is either returned to the calling activity or
 * passed on to the publish page. requestParams is the query reused for every page request.
 * listHolder keeps the paging state and caches the non-search list, so clearing the search text
 * can restore it without a new request. selectedCommodity is the single selection: item clicks,
 * loaded pages and the cached list all set their isSelected flags by comparing ids with it, and
 * the confirm button is enabled only while it is set.
 */
package com.rensatro.tklive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.download.HttpManager;
import app.ui.progress.ProgressManager;
import com.tclibrary.xlib.base.activity.ActivityConfig;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.adapter.CommodityAdapter;
import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.databinding.ActivityMaterialCommodityListBinding;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.model.Commodity;
import com.rensatro.tklive.model.ListDataHolder;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.utils.DrawableUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class MaterialCommodityListActivity extends BaseActivity {
    private ActivityMaterialCommodityListBinding binding;
    private final OnLoadMoreListener refreshListener;
    private final CommodityAdapter.OnItemClickListener itemClickListener;
    private final ClickHandler clickListener;
    /**
     * Paging state plus a cached list. The list holds only non-search pages, since search results
     * are never copied into it, so the full list can be shown again when the search text is
     * cleared.
     */
    private final ListDataHolder<Commodity> listHolder;
    private CommodityAdapter adapter;
    /**
     * Query sent with every getHotProducts call. onRefresh rewrites offset before each load-more,
     * the search button adds keywords and resets offset to "0", and clearing the text removes
     * keywords.
     */
    private final HashMap<String, String> requestParams;
    /**
     * The one selected commodity, or null. It may be a different object from the rows currently
     * shown, because it can come from the intent, another page load or a search, so every
     * comparison uses id.
     */
    private Commodity selectedCommodity;
    /**
     * Starts true, but onCreate always overwrites it with whether getCallingActivity() is
     * non-null.
     */
    private boolean returnResult;
    private final TextWatcher searchWatcher;

    private static final void finishOnEvent(MaterialCommodityListActivity activity, EventData eventData) {
        activity.finish();
    }

    /**
     * Toggles the clicked item, then clears the tick on the previous selection if its id differs
     * and it is among the adapter's current items. Clicking the selected item again deselects it,
     * leaving selectedCommodity null. Example: A is selected and B is clicked; B becomes selected,
     * the loop finds A at its index and clears it, and selectedCommodity becomes B.
     */
    private static final void onItemClick(MaterialCommodityListActivity activity, Commodity commodity, int position) {
        boolean selected = !commodity.isSelected;
        commodity.isSelected = selected;
        // Only redraws the row's icon; the flag on the object was already set above.
        activity.updateItemSelection(position, selected);
        Commodity previous = activity.selectedCommodity;
        if (previous != null) {
            if (!TextUtils.equals(previous.id, commodity.id)) {
                CommodityAdapter commodityAdapter = activity.adapter;
                int index = 0;
                // Walks the adapter items with a running index so that the previous selection's
                // row position is known for updateItemSelection. It stops at the first id match.
                Iterator<Commodity> it = commodityAdapter.getItems().iterator();
                while (true) {
                    if (it.hasNext()) {
                        int nextIndex = index + 1;
                        Commodity next = it.next();
                        String id = next.id;
                        Commodity current = activity.selectedCommodity;
                        if (TextUtils.equals(id, current.id)) {
                            next.isSelected = false;
                            activity.updateItemSelection(index, false);
                            break;
                        }
                        index = nextIndex;
                    } else {
                        break;
                    }
                }
            }
        }
        // Keep the cached full list in sync with selection changes made on search results.
        if (activity.listHolder.isSearch) {
            // Cached items can be different objects from the shown search results, so both matches
            // are found by id. With no previous selection, the loop stops at the clicked id
            // because there is no previous item to look for.
            Commodity previousMatch = null;
            Commodity clickedMatch = null;
            for (Commodity item : activity.listHolder.list) {
                if (TextUtils.equals(commodity.id, item.id)) {
                    if (activity.selectedCommodity == null) {
                        clickedMatch = item;
                        break;
                    }
                    clickedMatch = item;
                }
                Commodity current = activity.selectedCommodity;
                if (current != null && TextUtils.equals(current.id, item.id)) {
                    previousMatch = item;
                }
            }
            if (clickedMatch != null) {
                clickedMatch.isSelected = commodity.isSelected;
            }
            if (previousMatch != null) {
                previousMatch.isSelected = false;
            }
        }
        // Assigned last because the loops above still need the previous selection.
        activity.selectedCommodity = commodity.isSelected ? commodity : null;
        activity.updateConfirmButton();
    }

    /**
     * Load-more handler. The offset it sends is the one listHolder stores for the active mode,
     * search or normal, so the two page sequences stay apart. It loads without the progress
     * overlay.
     */
    private static final void onRefresh(MaterialCommodityListActivity activity, RefreshLayout refreshLayout) {
        HashMap<String, String> hashMap = activity.requestParams;
        ListDataHolder<Commodity> listDataHolder = activity.listHolder;
        hashMap.put("offset", String.valueOf(listDataHolder.isSearch ? listDataHolder.searchOffset : listDataHolder.offset));
        activity.reloadCommodities(false);
    }

    /**
     * Requests one page with the current requestParams and appends it to the adapter. showLoading
     * picks the progress transformer, which is used for the first load and for searches. The
     * request is bound to the activity lifecycle.
     */
    private final void reloadCommodities(boolean showLoading) {
        // Captured so the callback can tell whether search mode changed while the request was in
        // flight.
        final boolean requestedSearch = this.listHolder.isSearch;
        HttpManager.getInstance().create(Api.class).getHotProducts(this.requestParams).compose(HttpManager.applySchedulers()).compose(getLifecycleProvider().bindToLifecycle()).compose(showLoading ? ProgressManager.loadingTransformer() : DrawableUtils.defaultTransformer()).subscribe(new HttpCallback<ListModel<Commodity>>() {
            @Override
            protected void onResult(boolean success, ListModel<Commodity> model, Exception error) {
                // A response for a mode that is no longer active is dropped.
                if (requestedSearch != listHolder.isSearch) {
                    binding.swipeLayout.finishLoadMore();
                    return;
                }
                if (success) {
                    List<Commodity> list = model.getList();
                    // The empty view appears only when the first page (offset 1) comes back empty;
                    // an empty later page leaves the list visible.
                    updateEmptyView(model.getOffset() == 1 && list.isEmpty());
                    Commodity selected = selectedCommodity;
                    // Marks loaded items against the stored selection by id, so a commodity
                    // preselected in the intent, or chosen in the other mode, shows as ticked.
                    // With no selection, items keep the flags they arrived with.
                    if (selected != null) {
                        for (Commodity item : list) {
                            item.isSelected = TextUtils.equals(selected.id, item.id);
                        }
                    }
                    listHolder.setRequested();
                    listHolder.setStatusData(model.getTotal(), model.getOffset(), model.getHasMore());
                    // Only non-search pages are cached: offset 1 replaces the cache and later
                    // pages extend it.
                    if (!listHolder.isSearch) {
                        if (model.getOffset() == 1) {
                            listHolder.list = list;
                        } else {
                            listHolder.list.addAll(list);
                        }
                    }
                    adapter.appendItems(list);
                    // Turns off further load-more once the response says there is no more data.
                    binding.swipeLayout.setNoMoreData(!model.getHasMore());
                } else {
                    // On failure the adapter is left untouched and only the holder's error state
                    // is set. Load-more is still finished below, so the footer does not stay in
                    // its loading state.
                    listHolder.setRequestedErr();
                }
                binding.swipeLayout.finishLoadMore();
            }
        });
    }

    private final void updateConfirmButton() {
        if (this.selectedCommodity == null) {
            this.binding.btnConfirm.setEnabled(false);
        } else {
            this.binding.btnConfirm.setEnabled(true);
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not currently laid out; in
     * that case only the model flag changes.
     */
    private final void updateItemSelection(int position, boolean selected) {
        CommodityAdapter.ViewHolder viewHolder = (CommodityAdapter.ViewHolder) this.binding.recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            viewHolder.setCheckedIcon(selected);
        }
    }

    /**
     * The empty view and the list are never visible together.
     */
    private final void updateEmptyView(boolean empty) {
        if (empty) {
            this.binding.llEmpty.setVisibility(View.VISIBLE);
            this.binding.swipeLayout.setVisibility(View.GONE);
        } else {
            this.binding.llEmpty.setVisibility(View.GONE);
            this.binding.swipeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void configure(ActivityConfig activityConfig) {
        super.configure(activityConfig);
        activityConfig.showTitleBar = true;
        activityConfig.showBack = true;
        activityConfig.title = "选择分享的商品";
    }

    @Override
    protected void initBinding() {
        this.binding = ActivityMaterialCommodityListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected LinearLayout getContentView() {
        return this.binding.getRoot();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventRegistration registration = EventBus.register(EventCodes.FINISH_ACTIVITY);
        // Closes this screen when a FINISH_ACTIVITY event is posted; bindLifecycle ties the
        // registration to this activity.
        registration.setListener(eventData -> finishOnEvent(this, eventData));
        registration.bindLifecycle(this);
        this.binding.viewSearch.etSearch.setHint("请输入商品名字");
        this.binding.viewSearch.etSearch.addTextChangedListener(this.searchWatcher);
        this.binding.viewSearch.btnSearch.setOnClickListener(this.clickListener);
        this.binding.btnCancel.setOnClickListener(this.clickListener);
        this.binding.btnConfirm.setOnClickListener(this.clickListener);
        // Pull-to-refresh is off, so only load-more fetches further pages.
        this.binding.swipeLayout.setEnableRefresh(false);
        this.binding.swipeLayout.setOnLoadMoreListener(this.refreshListener);
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CommodityAdapter commodityAdapter = new CommodityAdapter(0);
        this.adapter = commodityAdapter;
        this.binding.recyclerView.setAdapter(commodityAdapter);
        commodityAdapter.setOnItemClickListener(this.itemClickListener);
        this.adapter.setSelectMode(true, 1);
        this.binding.tvEmpty.setText("暂无商品");
        Serializable serializableExtra = getIntent().getSerializableExtra("commodity");
        // returnResult holds when the caller waits for the result; otherwise confirm goes on to
        // the publish page. A preselected commodity arrives under the same "commodity" key used
        // to return the result. Extras of any other type are ignored.
        this.returnResult = getCallingActivity() != null;
        if (this.returnResult) {
            if (serializableExtra != null) {
                if (!(serializableExtra instanceof Commodity)) {
                    serializableExtra = null;
                }
                this.selectedCommodity = (Commodity) serializableExtra;
            }
            this.binding.btnConfirm.setText("确定");
        }
        // Fixed query fields, set once. "module" is added only when the intent carries it, and
        // "show" is "2" unless hideShow is true.
        this.requestParams.put("wid", getIntent().getStringExtra("wid"));
        this.requestParams.put("unid", getIntent().getStringExtra("unid"));
        String stringExtra = getIntent().getStringExtra("module");
        if (stringExtra != null) {
            this.requestParams.put("module", stringExtra);
        }
        this.requestParams.put("isMaterial", "1");
        if (!getIntent().getBooleanExtra("hideShow", false)) {
            this.requestParams.put("show", "2");
        }
        this.requestParams.put("type", "1");
        // Confirm stays disabled unless a preselected commodity arrived; the first page then loads
        // with the progress overlay.
        updateConfirmButton();
        reloadCommodities(true);
    }

    /**
     * Handles the search, cancel and confirm buttons by comparing the clicked view against each of
     * them.
     */
    private final class ClickHandler extends SingleClickListener {
        @Override
        protected void onSingleClick(View view) {
            if (view == binding.viewSearch.btnSearch) {
                // Search resets the search paging and starts from offset "0" with the trimmed
                // keywords. It empties the adapter, then loads with the overlay, and leaves the
                // cached non-search list as it is.
                listHolder.initSearch();
                requestParams.put("offset", "0");
                requestParams.put("keywords", kotlin.text.StringsKt.trim(binding.viewSearch.etSearch.getText().toString()).toString());
                CommodityAdapter mAdapter = adapter;
                mAdapter.clearItems();
                reloadCommodities(true);
                return;
            }
            if (view == binding.btnCancel) {
                MaterialCommodityListActivity.this.finish();
                return;
            }
            if (view == binding.btnConfirm) {
                // When a caller is waiting, the selection goes back as the "commodity" extra with
                // result code -1 and this screen closes.
                if (returnResult) {
                    Intent intent = new Intent();
                    intent.putExtra("commodity", selectedCommodity);
                    MaterialCommodityListActivity.this.setResult(-1, intent);
                    MaterialCommodityListActivity.this.finish();
                    return;
                }
                // Otherwise the incoming extras plus the selection are forwarded to the publish
                // page, and this activity stays open beneath it.
                Bundle extras = MaterialCommodityListActivity.this.getIntent().getExtras();
                extras.putSerializable("commodity", selectedCommodity);
                ActivityUtils.startActivity(extras, MaterialCommodityListActivity.this, CommodityMaterialPublishActivity.class);
            }
        }
    }

    /**
     * The listeners are built here because their fields are final. They read binding and adapter
     * only when they fire, and both of those are assigned later, in initBinding and onCreate.
     */
    public MaterialCommodityListActivity() {
        this.refreshListener = refreshLayout -> onRefresh(this, refreshLayout);
        this.clickListener = new ClickHandler();
        this.listHolder = new ListDataHolder<>();
        this.requestParams = new HashMap<>();
        this.returnResult = true;
        this.searchWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The search button is shown only while the field has text.
                binding.viewSearch.btnSearch.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
                // Search text was cleared: restore the cached non-search list.
                if (TextUtils.isEmpty(charSequence) && before > count) {
                    requestParams.remove("keywords");
                    listHolder.isSearch = false;
                    adapter.setItems(listHolder.list);
                    binding.swipeLayout.setNoMoreData(!listHolder.hasMore);
                    MaterialCommodityListActivity.this.updateEmptyView(listHolder.list.size() == 0);
                }
            }
        };
        this.itemClickListener = (commodity, position) -> onItemClick(this, commodity, position);
    }
}
