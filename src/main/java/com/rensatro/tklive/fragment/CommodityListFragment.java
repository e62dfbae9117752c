/*
 * Lists the commodities of one category in the current live session, fetched through
 * Api.getProductList in offset-based pages with load-more. Row buttons post event-bus requests for
 * explain toggle, top, explain stop and delete. Each request carries the request params (or, for
 * explain stop, none), then the commodity, row position and category. This fragment also listens
 * for the results of toggle, delete and top, and keeps at most one row marked as shown. Each
 * resume clears the list and reloads it from offset 0.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.download.HttpManager;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.activity.pusher.CommodityExplainController;
import com.rensatro.tklive.adapter.CommodityAdapter;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.databinding.FragmentCommodityListBinding;
import com.rensatro.tklive.dialog.BottomActionSheet;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.Commodity;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.utils.BUtils;
import com.telmetia.jcx.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;
import com.tclibrary.xlib.eventbus.EventSender;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityListFragment extends BaseFragment implements OnLoadMoreListener, EventResultListener {

    private FragmentCommodityListBinding binding;
    private CommodityAdapter adapter;
    private boolean hasMore;
    private int categoryType;
    /**
     * Sent with every request. "offset" is replaced by each successful response and reset to "0"
     * before full reloads.
     */
    private HashMap<String, String> requestParams;
    /**
     * The row in this list whose is_show is set, or null if there is none.
     */
    private Commodity selectedCommodity;
    private List<Commodity> savedList;
    /**
     * Points to the adapter's own item list after each load and is written into the saved state.
     */
    private List<Commodity> currentList;
    private CommodityAdapter.OnItemChildClickListener itemClickListener = (item, view, position) -> onItemChildClick(item, view, position);

    public static CommodityListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        // newInstance always sets "show", so onCreate always adds a show parameter for fragments
        // made through it.
        args.putInt("show", 2);
        CommodityListFragment fragment = new CommodityListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        Bundle args = getArguments();
        categoryType = args.getInt("type");
        // Defaults to 0, in which case no show parameter is sent.
        int show = args.getInt("show", 0);
        requestParams = new HashMap<>();
        requestParams.put("category_id", String.valueOf(categoryType));
        requestParams.put("live_id", LiveSession.liveId);
        requestParams.put("wid", LiveSession.wid);
        requestParams.put("group_id", LiveSession.groupId);
        requestParams.put("offset", "0");
        if (show > 0) {
            requestParams.put("show", String.valueOf(show));
        }

        // Restored offset and hasMore are later overwritten, because onResume resets the offset to
        // "0" and reloads.
        if (bundle != null) {
            savedList = (List<Commodity>) bundle.getSerializable("SavedList");
            requestParams.put("offset", bundle.getString("Offset"));
            hasMore = bundle.getBoolean("HasMore");
        }

        // Each registration is tied to this fragment's lifecycle and routes results to onEvent.
        // Values are read by index: 0 params, 1 commodity, 2 position, 3 category.
        EventRegistration eventBus = EventBus.register(EventCodes.COMMODITY_EXPLAIN_TOGGLE);
        eventBus.bindLifecycle(this);
        eventBus.setListener(this);
        eventBus = EventBus.register(EventCodes.COMMODITY_DELETE);
        eventBus.bindLifecycle(this);
        eventBus.setListener(this);
        eventBus = EventBus.register(EventCodes.COMMODITY_TOP);
        eventBus.bindLifecycle(this);
        eventBus.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentCommodityListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists here because onViewCreated runs before the first resume.
        requestParams.put("offset", "0");
        adapter.clearItems();
        refresh(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentList != null) {
            outState.putSerializable("SavedList", (Serializable) currentList);
        }
        // Saved even before any load, in which case it holds "0" or the restored value.
        outState.putString("Offset", requestParams.get("offset"));
        outState.putBoolean("HasMore", hasMore);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh is off; new pages come only from load-more, and the data only restarts
        // on resume or after topping.
        binding.swipeLayout.setEnableRefresh(false);
        binding.swipeLayout.setOnLoadMoreListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter = new CommodityAdapter(categoryType));
        adapter.setOnItemChildClickListener(itemClickListener);
    }

    private void onItemChildClick(Commodity item, View view, int position) {
        final Map<String, String> params = new HashMap<>();
        params.put("live_id", LiveSession.liveId);
        params.put("wid", LiveSession.wid);
        params.put("product_id", item.id);
        params.put("type", String.valueOf(item.product_type));
        // The pin button is refused while CommodityExplainController.isLiving is set. Otherwise
        // the toggle request is posted, and its result comes back to onEvent.
        if (view.getId() == R.id.btnPinUp) {
            if (CommodityExplainController.isLiving) {
                BUtils.INSTANCE.showToast("正在讲解商品，请在结束讲解后操作");
                return;
            }

            EventSender eventBus = EventBus.obtain(EventCodes.COMMODITY_EXPLAIN_TOGGLE);
            eventBus.setValues(params, item, position, categoryType);
            eventBus.post();
        } else if (view.getId() == R.id.btnManager) {
            // 显示管理面板
            showActionSheet(params, item, position);
        }
    }

    /**
     * Index 0 of the sheet switches between the top and un-top labels, and its request gets status
     * "2" when the item is already on top, "1" otherwise. The copy keeps that status out of the
     * map used for delete.
     */
    private void showActionSheet(Map<String, String> converted, Commodity item, int position) {
        Map<String, String> data = new HashMap<>(converted);

        String[] titles = {"置顶", "讲解", "下架"};
        if (item.is_top) {
            titles[0] = "取消置顶";
            data.put("status", "2");
        } else {
            data.put("status", "1");
        }
        BottomActionSheet.Builder builder = new BottomActionSheet.Builder();
        builder.setItems(titles);
        builder.setOnItemClickListener((sheet, which) -> onSheetAction(data, item, position, converted, sheet, which));
        builder.build().show(getChildFragmentManager());
    }

    /**
     * Explain stop is posted without a params map, so its commodity sits at value index 0, unlike
     * the other three events. The sheet is dismissed whichever action was chosen.
     */
    private void onSheetAction(Map<String, String> topData, Commodity item, int position, Map<String, String> mItem, BottomActionSheet sheet, int which) {
        if (which == 0) {
            EventSender eventBus = EventBus.obtain(EventCodes.COMMODITY_TOP);
            eventBus.setValues(topData, item, position, categoryType);
            eventBus.post();
        } else if (which == 1) {
            EventSender eventBus = EventBus.obtain(EventCodes.COMMODITY_EXPLAIN_STOP);
            eventBus.setValues(item, position, categoryType);
            eventBus.post();
        } else if (which == 2) {
            EventSender eventBus = EventBus.obtain(EventCodes.COMMODITY_DELETE);
            eventBus.setValues(mItem, item, position, categoryType);
            eventBus.post();
        }
        sheet.dismiss();
    }

    @Override
    public void onEvent(@NonNull EventData data) {
        if (data.isEvent(EventCodes.COMMODITY_EXPLAIN_TOGGLE)) {
            final Commodity commodity = data.getValue(1);
            int position = data.getValue(2);
            int type = data.getValue(3);
            if (data.isSuccess()) {
                if (type == categoryType) {
                    // Flips the state locally only after the request succeeds. The visible row is
                    // updated in place; an off-screen row reads is_show when it is next bound.
                    commodity.is_show = !commodity.is_show;
                    CommodityAdapter.ViewHolder holder = (CommodityAdapter.ViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        holder.setPinState(commodity.is_show);
                    }

                    // Keeps a single shown row. Example: with A shown, turning B on clears A,
                    // refreshes A's row and makes B the selected commodity.
                    if (commodity.is_show) {
                        if (selectedCommodity != null) {
                            selectedCommodity.is_show = false;
                            adapter.notifyItemChanged(adapter.getItems().indexOf(selectedCommodity));
                        }
                        selectedCommodity = commodity;
                    } else {
                        selectedCommodity = null;
                    }
                } else {
                    // A successful toggle in another category clears this list's shown row.
                    if (selectedCommodity != null) {
                        selectedCommodity.is_show = false;
                        adapter.notifyItemChanged(adapter.getItems().indexOf(selectedCommodity));
                        selectedCommodity = null;
                    }
                }
            } else {
                // Failures show a toast whatever the category, so every registered list shows it.
                BaseResult result = data.getResult(0);
                BUtils.INSTANCE.showToast(result.getMessage());
            }
        } else if (data.isEvent(EventCodes.COMMODITY_DELETE)) {
            final Commodity item = data.getValue(1);
            int type = data.getValue(3);
            // Only the list that posted the delete reacts.
            if (type != categoryType) return;

            final int position = data.getValue(2);
            if (data.isSuccess()) {
                adapter.removeItem(position);
                // Fewer than five rows left triggers a load-more to refill the list.
                if (adapter.getItemCount() < 5) {
                    binding.swipeLayout.autoLoadMore();
                }
                // The empty view appears only when no rows remain and the server reported no
                // further pages.
                if (adapter.getItemCount() == 0 && !hasMore) {
                    TextView tvEmpty = (TextView) binding.llEmpty.findViewById(R.id.tvEmpty);
                    tvEmpty.setText("暂无参与活动商品");

                    binding.llEmpty.setVisibility(View.VISIBLE);
                }
            }
        } else if (data.isEvent(EventCodes.COMMODITY_TOP)) {
            final Commodity item = data.getValue(1);
            int type = data.getValue(3);
            if (type != categoryType) return;

            int position = data.getValue(2);
            if (data.isSuccess()) {
                // 刷新数据
                requestParams.put("offset", "0");
                adapter.clearItems();
                loadData();
            }
        }
    }

    /**
     * Hides the empty view before every fetch; the progress view is shown only for full reloads,
     * not load-more.
     */
    private void refresh(boolean showProgress) {
        if (showProgress) {
            binding.viewProgress.setVisibility(View.VISIBLE);
        }
        binding.llEmpty.setVisibility(View.GONE);
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refresh(false);
    }

    private void loadData() {
        // Uses the current requestParams. The subscription is bound to the fragment's lifecycle so
        // results are not delivered after it ends.
        HttpManager.getInstance().create(Api.class)
                .getProductList(requestParams)
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<ListModel<Commodity>>() {
                    @Override
                    protected void onResult(boolean success, @Nullable ListModel<Commodity> data, @Nullable Exception e) {
                        binding.viewProgress.setVisibility(View.GONE);
                        // On failure nothing is appended and the offset stays unchanged, so the
                        // next load-more asks for the same page again.
                        if (success) {
                            List<Commodity> list = data.getList();
                            requestParams.put("offset", String.valueOf(data.getOffset()));
                            hasMore = data.getHasMore();
                            onDataLoaded(list);
                        }
                        // Runs on success and on failure, so the load-more indicator always stops.
                        binding.swipeLayout.finishLoadMore();
                    }
                });
    }

    private void onDataLoaded(List<Commodity> list) {
        adapter.appendItems(list);
        // Load-more is disabled once the server reports no further pages.
        binding.swipeLayout.setNoMoreData(!hasMore);

        // Picks the first shown item in this page only; a page with none leaves the earlier
        // selection unchanged.
        for (Commodity item : list) {
            if (item.is_show) {
                selectedCommodity = item;
                break;
            }
        }

        currentList = adapter.getItems();
    }
}
