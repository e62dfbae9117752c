/*
 * Shows a paged commodity list that the user can filter by activity and category tabs, by keyword
 * search and, for type 9, by a shop picked near the device location, and from which the user picks
 * items. Each request is posted on this instance's own bus code and carries a key built from the
 * two tab indices. onEvent passes the response to onDataLoaded, which drops it unless the key
 * still matches and otherwise appends it to the ListDataHolder cached for that tab pair in
 * listCache; each holder keeps separate normal and search pages. Picks live in selectedCommodities
 * and are mirrored in each item's isSelected flag and in a horizontal strip of thumbnails, and
 * every change posts COMMODITY_SELECTION_CHANGED with type and item. setup must run before
 * onCreate, because onCreate copies type into the request parameters and later steps read
 * selectedCommodities.
 */
package com.rensatro.tklive.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.EventExt;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.activity.web.CommonWeb2Activity;
import com.rensatro.tklive.adapter.CommodityAdapter;
import com.rensatro.tklive.common.LocationHelper;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.databinding.FragmentCommodityListBinding;
import com.rensatro.tklive.dialog.SelectNearbyShopPopup;
import com.rensatro.tklive.model.Commodity;
import com.rensatro.tklive.model.CommodityActiTab;
import com.rensatro.tklive.model.CommodityCateTab;
import com.rensatro.tklive.model.ListDataHolder;
import com.rensatro.tklive.model.CommodityTab;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.SelectedCommodities;
import com.rensatro.tklive.model.Shop;
import com.rensatro.tklive.utils.SpUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.telmetia.jcx.R;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventSender;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;

import app.network.subscriber.HttpSubscriber;
import app.network.subscriber.ProgressMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

public class CommodityManagerListFragment extends Fragment implements OnLoadMoreListener, EventResultListener {

    /**
     * Together with categoryTabIndex, the index of the chosen activity tab forms the request and
     * cache key in computeRequestKey.
     */
    private int activityTabIndex = 0;
    private int categoryTabIndex = 0;
    private FragmentCommodityListBinding binding;
    /**
     * While true, responses and lookups use the holder's search pages, and selections are copied
     * back to the matching normal-list items.
     */
    private boolean isSearching;
    private CommodityAdapter commodityAdapter;
    /**
     * Mode 2 skips the selected-items strip, so adapter stays null.
     */
    private int mode;
    private int type;
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> activityTabs, categoryTabs;
    /**
     * Holder for the current tab pair; reloadList, the shop listener and the special-activity
     * branch of onResume replace it.
     */
    private ListDataHolder<Commodity> listData;
    private List<Commodity> selectedCommodities;
    /**
     * Keyed by computeRequestKey. A fresh start adds one holder under -1, which no computed key
     * reaches, because keys are at least 1000 for non-negative indices.
     */
    private SparseArray<ListDataHolder<Commodity>> listCache;
    /**
     * Thumbnail strip of selected items; it is null when mode is 2, so every use checks for null.
     */
    private BaseQuickAdapter<Commodity, ?> adapter;
    /**
     * Activity tab restored from saved state; -1 means nothing was restored.
     */
    private int savedTabIndex = -1;
    private LocationHelper locationHelper;
    /**
     * False until the first onResume, which sends the initial request; onViewCreated also sets it
     * after a restore so that request is skipped.
     */
    private boolean hasResumed;

    /**
     * Shared by every request; entries such as offset, keywords, category_id and shop_id stay in
     * place until overwritten or removed.
     */
    private final HashMap<String, String> requestParams = new HashMap<>();

    /*商品活动类别*/
    private int activityType = -1;

    private final View.OnClickListener clickListener = new SingleClickListener() {

        // Opens the nearby-shop picker from the right at the given coordinates; the picked shop
        // arrives in shopSelectListener.
        private void showShopPopup(double latitude, double longitude) {
            SelectNearbyShopPopup popup = new SelectNearbyShopPopup(requireContext(), LiveSession.wid, shopSelectListener);
            popup.setLocation(latitude, longitude);
            XPopup.Builder builder = new XPopup.Builder(getContext());
            builder.popupPosition(PopupPosition.Right);
            builder.asCustom(popup);
            popup.show();
        }

        @Override
        protected void onSingleClick(@NonNull View view) {

            // A new search restarts at offset 0 with empty search pages, so results of an earlier
            // keyword are not mixed in.
            if (view == binding.viewSearch.btnSearch) {
                isSearching = true;
                requestParams.put("offset", "0");
                requestParams.put("keywords", binding.viewSearch.etSearch.getText().toString().trim());
                listData.searchList.clear();
                commodityAdapter.clearItems();
                requestList(true);
            } else if (view == binding.tvShopName) {
                // The popup opens only after the location callback supplies coordinates.
                locationHelper.startLocating((double lat, double lng) -> showShopPopup(lat, lng));
            }
        }
    };

    /**
     * 搜索框监听
     */
    private final TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            binding.viewSearch.btnSearch.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);

            // before > count means characters were removed, so emptying the box by deleting (for
            // example the last character: before 1, count 0) ends the search and shows the cached
            // normal list again without a request.
            if (TextUtils.isEmpty(s) && before > count) {
                isSearching = false;
                requestParams.remove("keywords");
                listData.resetSearch();
                commodityAdapter.setItems(listData.list);
                binding.swipeLayout.setNoMoreData(!listData.hasMore);
                showEmptyView(listData.list.size() == 0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 类型选择监听
     */
    private final OnTabSelectListener activityTabListener = new OnTabSelectListener() {

        @Override
        public void onTabSelect(int position) {

            // Switching activity tabs keeps the current category and reloads, from cache if that
            // pair was already fetched.
            activityTabIndex = position;
            reloadList(position, categoryTabIndex);
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    private final OnTabSelectListener categoryTabListener = new OnTabSelectListener() {

        @Override
        public void onTabSelect(int position) {

            // Resizes the titles first, then reloads for the new category with the current
            // activity tab.
            updateTabTextSize(position);

            categoryTabIndex = position;
            reloadList(activityTabIndex, categoryTabIndex);
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    private final CommodityAdapter.OnItemClickListener itemSelectListener = new CommodityAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(Commodity item, int position) {

            // Toggles the flag, then updates the icon directly; the view holder is null when the
            // row is off screen, and the adapter later binds the icon from the flag.
            item.isSelected = !item.isSelected;

            CommodityAdapter.ViewHolder holder = (CommodityAdapter.ViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(position);

            if (holder != null) holder.setCheckedIcon(item.isSelected);

            updateSelection(item);

            // Search results are separate objects from the normal list, so the flag is copied by
            // id to keep the normal list right after the search ends.
            if (isSearching) {

                Commodity com = null;

                for (Commodity commodity : listData.list) {

                    if (TextUtils.equals(item.id, commodity.id)) {
                        com = commodity;
                        break;
                    }
                }

                if (com != null) com.isSelected = item.isSelected;
            }

            EventSender sender = EventBus.obtain(EventCodes.COMMODITY_SELECTION_CHANGED);
            sender.setValues(type, item);
            sender.post();
        }
    };

    /**
     * Matches by id rather than reference, because the same commodity can exist as different
     * objects in the selection and in the lists; returns -1 when absent.
     */
    private int indexOfCommodity(List<Commodity> list, Commodity item) {

        int size = list.size();
        for (int i = 0; i < size; i++) {

            if (TextUtils.equals(list.get(i).id, item.id)) return i;
        }
        return -1;
    }

    private int computeRequestKey() {

        // For example, category 2 and activity 1 give (2 + 10) * 100 + 1 = 1201; keys stay
        // distinct while the activity index is below 100.
        return (categoryTabIndex + 10) * 100 + activityTabIndex;
    }

    private boolean isSpecialActivity() {

        return activityType == 9;
    }

    /**
     * Reverses a selection that was removed from the strip: it clears the flag in the shown list,
     * updates the visible row, drops the item from selectedCommodities by id and posts the change.
     */
    private void deselectCommodity(Commodity item) {

        List<Commodity> list;

        // During a search the same commodity in the normal list is cleared too, so it is not shown
        // as picked after the search ends.
        if (isSearching) {

            for (Commodity commodity : listData.list) {

                if (TextUtils.equals(commodity.id, item.id)) {

                    commodity.isSelected = false;
                    break;
                }
            }

            list = listData.searchList;
        } else {

            list = listData.list;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {

            if (TextUtils.equals(list.get(i).id, item.id)) {

                list.get(i).isSelected = false;
                // The list index is used as the adapter position, which holds only because the
                // adapter shows this list in the same order.
                CommodityAdapter.ViewHolder holder = (CommodityAdapter.ViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) holder.setCheckedIcon(false);

                break;
            }
        }

        Iterator<Commodity> iterator = selectedCommodities.iterator();
        while (iterator.hasNext()) {

            Commodity commodity = iterator.next();

            if (TextUtils.equals(commodity.id, item.id)) {

                iterator.remove();
                break;
            }
        }

        EventSender sender = EventBus.obtain(EventCodes.COMMODITY_SELECTION_CHANGED);
        sender.setValues(type, item);
        sender.post();
    }

    /**
     * Adds or removes by id in selectedCommodities and mirrors the change in the strip; removal
     * uses the same index for both, so the two must stay in the same order.
     */
    private void updateSelection(Commodity item) {

        if (item.isSelected) {

            selectedCommodities.add(item);
            if (adapter != null) {

                adapter.addData(item);
                int size = adapter.getData().size();
                // Scrolls to the end so a newly picked thumbnail is visible.
                binding.rvSel.scrollToPosition(size - 1);
            }
        } else {

            int index = indexOfCommodity(selectedCommodities, item);

            if (index != -1) {

                selectedCommodities.remove(index);
                if (adapter != null) adapter.removeAt(index);
            }
        }
    }

    /**
     * 已选商品列表
     */
    private void setupAdapter() {

        if (mode == 2) return;

        // Each row shows the item picture, center-cropped with 4dp rounded corners.
        adapter = new BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.adapter_material_product) {

            @Override
            protected void convert(BaseViewHolder holder, Commodity item) {

                ImageView ivPic = holder.getView(R.id.ivPic);

                com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(getContext())
                        .load(item.pic);
                builder = builder.transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(4)));

                builder.placeholder(R.drawable.default_image).into(ivPic);
            }

            @Override
            protected void onItemViewHolderCreated(BaseViewHolder holder, int position) {

                super.onItemViewHolderCreated(holder, position);

                // Fixed 40dp cells with no picture margin make a compact strip.
                holder.itemView.getLayoutParams().width = SizeUtils.dp2px(40);

                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.getView(R.id.ivPic).getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
            }
        };

        // Shifts the search bar 12dp right once the strip holds more than one item, and returns it
        // to 0 when the strip empties.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {

                super.onItemRangeInserted(positionStart, itemCount);

                int size = adapter.getData().size();

                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.viewSearch.getRoot().getLayoutParams();
                if (size > 1 && lp.getMarginStart() == 0) {

                    lp.setMarginStart(SizeUtils.dp2px(12));
                    binding.viewSearch.getRoot().setLayoutParams(lp);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {

                super.onItemRangeRemoved(positionStart, itemCount);

                if (adapter.getData().size() == 0) {

                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.viewSearch.getRoot().getLayoutParams();
                    lp.setMarginStart(0);
                    binding.viewSearch.getRoot().setLayoutParams(lp);
                }
            }
        });

        // Tapping a thumbnail removes that selection.
        adapter.setOnItemClickListener((colAdapter, view, position) -> onItemClick(colAdapter, view, position));

        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                super.getItemOffsets(outRect, view, parent, state);
                // Puts a 10dp gap before every item except the first.
                if (parent.getChildAdapterPosition(view) != 0) outRect.left = SizeUtils.dp2px(10);
            }
        };

        binding.rvSel.setVisibility(View.VISIBLE);
        binding.viewSearch.getRoot().setVisibility(View.VISIBLE);

        binding.rvSel.setAdapter(adapter);
        binding.rvSel.addItemDecoration(decoration);
        // Prefills the strip with the saved selections after the observer is registered, so the
        // margin rule also applies to them.
        adapter.addData(selectedCommodities);
    }

    private void onItemClick(BaseQuickAdapter colAdapter, View view, int position) {

        // Removes the item from the strip here; deselectCommodity then clears the list copy by id
        // and updates selectedCommodities.
        Commodity item = (Commodity) colAdapter.getItem(position);
        item.isSelected = false;
        colAdapter.removeAt(position);
        deselectCommodity(item);
    }

    /**
     * Returns null, which serves as Kotlin Unit for the handleEvent lambda.
     */
    private Unit onDataLoaded(EventData data) {

        ListModel<Commodity> result = data.getResult(0);
        List<Commodity> list = result.getList();

        // The integer value is the key sent by requestList, so a late response for another tab
        // pair is dropped.
        if (data.getValue(Integer.class) != computeRequestKey()) return null;

        // An empty page whose response offset is 1 counts as an empty first page.
        showEmptyView(result.getOffset() == 1 && list.size() == 0);

        // Flags items that are already picked before they are cached and shown.
        markSelected(list);

        if (isSearching) {
            // The response offset is stored and sent by onLoadMore as the next page's offset.
            listData.searchOffset = result.getOffset();
            listData.searchHasMore = result.getHasMore();
            listData.isSearchRequested = true;
            listData.searchList.addAll(list);
        } else {

            listData.offset = result.getOffset();
            listData.hasMore = result.getHasMore();
            listData.isRequested = true;
            listData.list.addAll(list);
        }

        commodityAdapter.appendItems(list);
        binding.swipeLayout.setNoMoreData(!result.getHasMore());
        return null;
    }

    /**
     * The request key travels with the parameters so onDataLoaded can match the response to the
     * tab pair that asked for it.
     */
    private void requestList(boolean showProgress) {

        if (showProgress) binding.viewProgress.setVisibility(View.VISIBLE);
        // Hides the empty panel while loading; onDataLoaded decides whether to show it again.
        binding.llEmpty.setVisibility(View.GONE);
        EventSender sender = EventBus.obtain(busKey);
        sender.setValues(requestParams, computeRequestKey(), ProgressMessage.EMPTY);
        sender.post();
    }

    /**
     * Bounds checks keep the previous activity type and category when an index is out of range;
     * for example, the restore call with -1 leaves category_id as it was.
     */
    private void reloadList(int activityIndex, int tabIndex) {

        if (activityTabs != null && activityTabs.size() > 0 && activityIndex < activityTabs.size() && activityIndex >= 0) {

            activityType = ((CommodityActiTab) activityTabs.get(activityIndex)).getActivity().value;
        }

        if (categoryTabs != null && categoryTabs.size() > 0 && tabIndex >= 0 && tabIndex < categoryTabs.size()) {
            requestParams.put("category_id", ((CommodityCateTab) categoryTabs.get(tabIndex)).getActivity().id);
        }

        // Rewritten on every reload; it stays -1 when there are no activity tabs.
        requestParams.put("ac_type", String.valueOf(activityType));

        int key = computeRequestKey();
        ListDataHolder<Commodity> listData = listCache.get(key);
        // Creates the holder for a new tab pair lazily, so the first visit below fetches from the
        // network.
        if (listData == null) {
            listData = new ListDataHolder<>();
            listCache.put(key, listData);
        }
        this.listData = listData;

        if (isSearching) {

            // Fetches only when this pair has no search pages yet; otherwise it shows the cache
            // without a request.
            if (!listData.isSearchRequested) {

                requestParams.put("offset", "0");
                commodityAdapter.clearItems();
                requestList(true);
            } else {

                showEmptyView(listData.searchList.size() == 0);
                // Selections may have changed while another tab was active, so the flags are
                // recomputed before display.
                markSelected(listData.searchList);
                commodityAdapter.setItems(listData.searchList);
                binding.swipeLayout.setNoMoreData(!listData.searchHasMore);
            }
        } else {

            if (!listData.isRequested) {

                requestParams.put("offset", "0");
                commodityAdapter.clearItems();
                requestList(true);
            } else {

                showEmptyView(listData.list.size() == 0);
                markSelected(listData.list);
                commodityAdapter.setItems(listData.list);
                binding.swipeLayout.setNoMoreData(!listData.hasMore);
            }
        }
    }

    /**
     * Sets each item's flag from id membership in selectedCommodities; with no selections it
     * returns early and leaves the flags as they are.
     */
    private void markSelected(List<Commodity> list) {

        if (selectedCommodities.isEmpty()) return;

        for (Commodity commodity : list) {

            commodity.isSelected = indexOfCommodity(selectedCommodities, commodity) != -1;
        }
    }

    /*** 没有参加活动商品时 是否需要跳转到玩+ */
    private void showEmptyView(boolean isEmpty) {

        if (isEmpty) {

            if (isSpecialActivity()){
                binding.tvEmpty.setText("暂无YOU+商品, 请先购买 >>");
                binding.tvEmpty.setOnClickListener(plusClickListener);
                binding.imgEmpty.setImageResource(R.mipmap.default_empty);
            }else {
                binding.tvEmpty.setText("暂无参与活动商品");
                binding.imgEmpty.setImageResource(R.mipmap.default_empty);
                binding.tvEmpty.setOnClickListener(null);
            }

            binding.llEmpty.setVisibility(View.VISIBLE);
            binding.swipeLayout.setVisibility(View.GONE);
        } else {
            binding.llEmpty.setVisibility(View.GONE);
            binding.swipeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the web activity with the URL stored under plus_url, or an empty string when none is
     * stored.
     */
    private View.OnClickListener plusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bundle b = new Bundle();
            b.putString("URL", SpUtils.getPref("plus_url",""));
            com.blankj.utilcode.util.ActivityUtils.startActivity(b,requireActivity(), CommonWeb2Activity.class);
        }
    };

    /**
     * The selected category title is 16sp and all others are 14sp.
     */
    private void updateTabTextSize(int selectedPosition) {

        for (int i = 0; i < binding.cateTabLayout.getTabCount(); i++) {

            TextView tv = binding.cateTabLayout.getTitleView(i);

            if (selectedPosition == i) {
                tv.setTextSize(16);
            } else {
                tv.setTextSize(14);
            }
        }
    }

    /**
     * Results depend on shop_id, so every cached tab pair is dropped and the current pair starts
     * again from offset 0.
     */
    private final SelectNearbyShopPopup.OnShopSelectedListener shopSelectListener = new SelectNearbyShopPopup.OnShopSelectedListener() {

        @Override
        public void onShopSelected(Shop shop) {

            binding.tvShopName.setText(shop.getName());
            requestParams.put("offset", "0");
            requestParams.put("shop_id", shop.getId());
            listData = new ListDataHolder<>();
            listCache.clear();
            listCache.put(computeRequestKey(), listData);
            commodityAdapter.clearItems();
            requestList(true);
        }
    };

    /**
     * A fresh code for each instance, so requests and responses of separate fragments do not
     * cross; it is set at construction, before onCreate registers it.
     */
    private final int busKey = EventCodes.nextCode();

    /**
     * Takes the page's mode and type, wraps the activity and category tabs, and picks the saved
     * selections of this type.
     */
    public void setup(int mode, int type, List<CommodityTab.Activity> activities, List<SelectedCommodities> selectedCommodities,
            List<CommodityTab.Category> categories) {

        // Wraps the activities and categories in tab entries and takes the saved selections whose
        // type matches; the selectedCommodities argument must be non-null, because it is iterated.
        this.mode = mode;
        this.type = type;

        if (activities != null) {

            activityTabs = new ArrayList<>();

            for (CommodityTab.Activity activity : activities) {

                activityTabs.add(new CommodityActiTab(activity));
            }
        }

        if (categories != null) {

            categoryTabs = new ArrayList<>();

            for (CommodityTab.Category category : categories) {

                categoryTabs.add(new CommodityCateTab(category));
            }
        }

        for (SelectedCommodities sc : selectedCommodities) {

            if (sc.getType() == this.type) {

                // The first entry whose type matches wins.
                this.selectedCommodities = sc.getNew_value();
                break;
            }
        }

        if (this.selectedCommodities == null) this.selectedCommodities = new ArrayList<>();
    }

    /**
     * Uses the stored next offset for the current mode and skips the full-screen progress view,
     * since the footer shows the loading state.
     */
    @Override
    public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {

        if (isSearching) {
            requestParams.put("offset", String.valueOf(listData.searchOffset));
        } else {
            requestParams.put("offset", String.valueOf(listData.offset));
        }

        requestList(false);
    }

    @Override
    public void onCreate(@Nullable Bundle instanceState) {

        super.onCreate(instanceState);

        // A fresh start creates the cache; a restore reads the saved activity tab and cache, and
        // listData stays unset until onViewCreated reloads the saved tab.
        if (instanceState == null) {

            listCache = new SparseArray<>();

            ListDataHolder<Commodity> listData = new ListDataHolder<>();
            listCache.put(-1, listData);
            this.listData = listData;
        } else {

            savedTabIndex = instanceState.getInt("SavedTabIndex");
            //noinspection unchecked
            listCache = instanceState.getSparseParcelableArray("SavedList");
        }

        // Base parameters are set on every create; type is the value given to setup.
        requestParams.put("type", String.valueOf(type));
        requestParams.put("wid", LiveSession.wid);
        requestParams.put("live_id", LiveSession.liveId);
        requestParams.put("ac_type", String.valueOf(activityType));
        requestParams.put("isMaterial", "1");
        requestParams.put("show", "2");

        // Binds this instance's bus code to the HTTP processor for the list endpoint, typed as
        // ListModel of Commodity, and routes results to onEvent for the fragment's lifetime.
        EventRegistration r = EventBus.register(busKey);
        r.setProcessor(new HttpSubscriber("community/hotProduct-list",
                new TypeToken<ListModel<Commodity>>() {
                }.getType()));
        r.bindLifecycle(this);
        r.setListener(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = FragmentCommodityListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * 位置信息
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // locationHelper exists only for type 9.
        if (locationHelper != null) locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {

        super.onResume();

        // The first resume sends a request with the current parameters.
        if (!hasResumed) requestList(true);
        //特殊活动返回页面时刷新列表
        if (isSpecialActivity() && hasResumed) {
            // After a special-activity return, marking the holder unrequested makes reloadList
            // fetch the first page again.
            int key = computeRequestKey();
            ListDataHolder<Commodity> listData = listCache.get(key);
            listData.isRequested = false;
            this.listData = listData;
            reloadList(activityTabIndex, categoryTabIndex);
        }
        hasResumed = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        // Keeps the current activity tab and cached pages; the SparseArray values must be
        // Parcelable.
        outState.putInt("SavedTabIndex", binding.tabLayout.getCurrentTab());
        outState.putSparseParcelableArray("SavedList", listCache);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh is off; only load-more pages the list.
        binding.swipeLayout.setEnableRefresh(false);
        binding.swipeLayout.setOnLoadMoreListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list adapter runs in select mode with the current mode.
        binding.recyclerView.setAdapter(commodityAdapter = new CommodityAdapter(type));
        commodityAdapter.setOnItemClickListener(itemSelectListener);
        commodityAdapter.setSelectMode(true, mode);

        ((View) binding.viewSearch.getRoot().getParent()).setVisibility(View.VISIBLE);
        if (activityTabs != null && activityTabs.size() > 0) {
            binding.tabLayout.setVisibility(View.VISIBLE);
            binding.tabLayout.setTabData(activityTabs);
            binding.tabLayout.setOnTabSelectListener(activityTabListener);
        }
        if (categoryTabs != null && categoryTabs.size() > 0) {
            binding.cateTabLayout.setVisibility(View.VISIBLE);
            binding.cateTabLayout.setTabData(categoryTabs);
            binding.cateTabLayout.setOnTabSelectListener(categoryTabListener);
            updateTabTextSize(0);
        }
        binding.viewSearch.etSearch.addTextChangedListener(searchWatcher);
        binding.viewSearch.btnSearch.setOnClickListener(clickListener);

        binding.tvEmpty.setText("暂无参与活动商品");

        // Restores the saved tab from the cache, and marks the fragment as resumed so onResume
        // does not send another initial request.
        if (savedTabIndex != -1) {
            activityTabIndex = savedTabIndex;
            reloadList(savedTabIndex, -1);
            hasResumed = true;
        }

        // Type 9 also shows the shop picker and creates the location helper used for it.
        if (type == 9) {
            ((View) binding.tvShopName.getParent()).setVisibility(View.VISIBLE);
            binding.tvShopName.setOnClickListener(clickListener);
            locationHelper = new LocationHelper(this);
        }
        setupAdapter();
    }

    /**
     * 申请位置信息权限
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {

        // Delegates to locationHelper when it exists, otherwise to the default behaviour.
        if (locationHelper != null) return locationHelper.checkPermission(permission);

        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onEvent(@NonNull EventData data) {

        // Only this instance's code is handled; the progress view and load-more footer are reset
        // around EventExt.handleEvent.
        if (data.isEvent(busKey)) {
            binding.viewProgress.setVisibility(View.GONE);
            EventExt.handleEvent(data, () -> onDataLoaded(data));
            binding.swipeLayout.finishLoadMore();
        }
    }
}
