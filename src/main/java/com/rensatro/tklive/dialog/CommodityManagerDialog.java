/*
 * Shows a bottom dialog that loads commodity tabs and the live room's current selections through
 * the event bus, shows one page per tab, and then either saves the picks or hands them back to the
 * caller. onCreate registers three event codes with this fragment as listener. onActivityCreated
 * sizes the window and posts LOAD_COMMODITIES, whose CommodityLoadTask makes two HTTP calls and
 * returns tabs and selections to onEvent. Item toggles arrive as ITEM_SELECTED and edit the
 * selectedCommodities list, and the pager adapter passes that same list to every page. The integer
 * mode read from the arguments picks the flow: 0 saves through SAVE_COMMODITIES, 2 returns the
 * first tapped item at once, and any other value returns the picked items on confirm.
 */
package com.rensatro.tklive.dialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rensatro.tklive.EventExt;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.fragment.CommodityManagerListFragment;
import com.rensatro.tklive.fragment.CommodityXuYuanListFragment;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.Commodity;
import com.rensatro.tklive.model.CommodityTab;
import com.rensatro.tklive.model.ProductNew;
import com.rensatro.tklive.model.SelectedCommodities;
import com.rensatro.tklive.utils.BUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;
import com.tclibrary.xlib.eventbus.EventSender;

import app.download.ApiResult;
import app.download.HttpManager;
import app.network.subscriber.HttpSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class CommodityManagerDialog extends DialogFragment implements EventResultListener {


    private View rootView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private TextView confirmButton, cancelButton;

    /**
     * Flow selector read from the "Mode" argument in onCreate; it decides the confirm label,
     * whether the confirm row is shown, and what confirm and item taps do.
     */
    private int mode;

    /**
     * Per-type lists of selected ids. It is null until a load succeeds, which the confirm handler
     * checks. It holds the server's selections in mode 0 and starts empty otherwise, and the same
     * list object is handed to the pager adapter and its pages.
     */
    private List<SelectedCommodities> selectedCommodities;
    /**
     * Commodity objects picked during this dialog session; recreated empty every time the view is
     * created.
     */
    private List<Commodity> selectedItems;
    /**
     * Last page the user settled on, so that setupPager reopens the same page when the adapter is
     * rebuilt.
     */
    private int currentPage = 0;

    /**
     * Only affects portrait: the landscape branch in onActivityCreated always dims at 0.6.
     */
    private boolean dimEnabled;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomDialogFragmentStyle);

        Bundle arguments = getArguments();
        // Relies on arguments set by newInstance; a missing key makes getInt return 0, which
        // selects the save flow.
        mode = arguments.getInt("Mode");

        EventRegistration registration = EventBus.register(EventCodes.LOAD_COMMODITIES);
        // Loading is done by CommodityLoadTask, and setListener routes its result back to onEvent.
        registration.setProcessor(new CommodityLoadTask());
        registration.bindLifecycle(this);
        registration.setListener(this);

        registration = EventBus.register(EventCodes.SAVE_COMMODITIES);
        // Saving posts to the liveClass-update endpoint and parses the reply as BaseResult.
        registration.setProcessor(new HttpSubscriber("community/liveClass-update", BaseResult.class));
        registration.bindLifecycle(this);
        registration.setListener(this);

        // ITEM_SELECTED gets a listener but no processor.
        registration = EventBus.register(EventCodes.ITEM_SELECTED);
        registration.bindLifecycle(this);
        registration.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreations. On reuse it is detached from its old
        // parent first, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_commodity_manager, container, false);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeAllViews();
            }
        }

        return rootView;
    }

    public void setDimEnabled(boolean enable) {
        dimEnabled = enable;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views and listeners are bound only once, since rootView and these fields outlive a
        // recreated view.
        if (tabLayout == null) {
            tabLayout = view.findViewById(R.id.tabLayout);
            viewPager = view.findViewById(R.id.viewPager);
            confirmButton = view.findViewById(R.id.btnConfirm);
            cancelButton = view.findViewById(R.id.btnCancel);

            viewPager.addOnPageChangeListener(pageChangeListener);
            confirmButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);

            backButton = view.findViewById(R.id.btnBack);
            backButton.setOnClickListener(clickListener);
        }

        // Mode 1 shows a plain confirm label with no count. Mode 2 hides the confirm button's
        // parent row, because a tap on an item already completes the choice.
        switch (mode) {
            case 0:
                break;

            case 1:
                confirmButton.setText("确定");
                break;

            case 2:
                ((View) confirmButton.getParent()).setVisibility(View.GONE);
                break;
        }

        selectedItems = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The window exists only after the dialog is created, so its gravity, size and dim are set
        // here rather than in onCreateView.
        Window window = requireDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.gravity = Gravity.BOTTOM;

            // Only an exact SCREEN_ORIENTATION_LANDSCAPE request takes the landscape branch;
            // sensor and reverse landscape fall through to the portrait settings.
            int orientation = requireActivity().getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                attrs.width = ScreenUtils.getAppScreenWidth();
                attrs.dimAmount = 0.6f;
            } else {
                attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
                attrs.dimAmount = dimEnabled ? 0.6f : 0f;
            }
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(attrs);
        }

        // request data
        Map<String, Object> data = new HashMap<>();
        data.put("wid", LiveSession.wid);
        data.put("live_id", LiveSession.liveId);
        data.put("module", "2");

        // The result comes back later through onEvent. Until it does, selectedCommodities stays
        // null and confirm does nothing.
        EventSender sender = EventBus.obtain(EventCodes.LOAD_COMMODITIES);
        sender.setValues(data);
        sender.post();
    }

    /**
     * Storing mode in the arguments Bundle lets it survive fragment recreation, because onCreate
     * reads it back from there.
     */
    public static CommodityManagerDialog newInstance(int mode) {
        CommodityManagerDialog fragment = new CommodityManagerDialog();

        Bundle args = new Bundle();
        args.putInt("Mode", mode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onEvent(@NonNull EventData data) {
        if (data.isEvent(EventCodes.LOAD_COMMODITIES)) {
            // Load results are passed to EventExt.handleEvent with onDataLoaded as the callback.
            EventExt.handleEvent(data, () -> onDataLoaded(data));
        } else if (data.isEvent(EventCodes.SAVE_COMMODITIES)) {
            if (data.isSuccess()) {
                BUtils.INSTANCE.showToast("保存成功");
                // After a successful save, the same selections are forwarded on
                // CONFIRM_COMMODITIES before the dialog closes.
                EventSender sender = EventBus.obtain(EventCodes.CONFIRM_COMMODITIES);
                sender.setValues(selectedCommodities);
                sender.post();

                try {
                    // dismiss can throw IllegalStateException when the fragment state no longer
                    // allows a transaction; here that exception is swallowed.
                    dismiss();
                } catch (Exception ignored) {
                }

            } else {
                BUtils.INSTANCE.showToast("保存失败");
            }

        } else if (data.isEvent(EventCodes.ITEM_SELECTED)) {
            // The event carries an Integer type and the Commodity whose isSelected flag has just
            // changed.
            onItemSelected(data.getValue(Integer.class), data.getValue(Commodity.class));
        }
    }

    /**
     * Result 0 is the tab list and result 1 is the selection list, matching the order
     * CommodityLoadTask stores them in. Returns null, which is read as Unit by the Kotlin
     * callback.
     */
    private Unit onDataLoaded(EventData data) {
        List<CommodityTab> tabs = data.getResult(0);

        if (mode == 0) {
            selectedCommodities = data.getResult(1);

            // The starting count sums the sizes of new_value, not value. For example, two types
            // whose new_value lists hold 3 and 2 entries show a count of 5.
            int count = countSelected();
            updateConfirmText(count);
        } else {
            selectedCommodities = new ArrayList<>();
        }

        setupPager(tabs, selectedCommodities);

        return null;
    }

    private void onItemSelected(int type, Commodity item) {
        // In mode 2 a single tap sends a one-item list and closes, so selectedItems never holds
        // more than one item there.
        if (mode == 2) {
            selectedItems.clear();
            selectedItems.add(item);

            EventSender sender = EventBus.obtain(EventCodes.SELECT_COMMODITIES);
            sender.setValues(selectedItems);
            sender.post();

            dismiss();
        } else {
            Object tag = confirmButton.getTag();
            // The running count lives in the button's tag, written by updateConfirmText. A null
            // tag, before any update, counts as 0.
            int count = tag == null ? 0 : (Integer) tag;

            // Edits go into the list held inside selectedCommodities, so the save in the click
            // handler sees them. A type with no entry gets a new entry there.
            List<String> value = getValuesForType(type);
            // Selecting adds the id and the item only if they are not already present, and raises
            // the count by one. For example, a count of 5 becomes 6 and the label shows that
            // number.
            if (item.isSelected) {
                if (!value.contains(item.id)) {
                    value.add(item.id);
                }

                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }

                count++;
            } else {
                // Deselecting removes the id and the item if they are present, and lowers the
                // count by one.
                value.remove(item.id);
                selectedItems.remove(item);
                count--;
            }

            updateConfirmText(count);
        }
    }

    private void updateConfirmText(int count) {
        String text = "确定 " + count;
        confirmButton.setText(text);
        // The tag keeps the count as an Integer so the next onItemSelected can continue from it.
        confirmButton.setTag(count);
    }

    /**
     * Builds a new adapter on every load and wires the tab strip to it. The strip is hidden when
     * there are zero or one tabs, and the last viewed page is restored.
     */
    private void setupPager(List<CommodityTab> tabs, List<SelectedCommodities> selectedCommodities) {
        FragmentManager fm = getChildFragmentManager();
        CommodityPagerAdapter adapter = new CommodityPagerAdapter(fm, mode, tabs, selectedCommodities);

        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        if (tabs.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Returns the live list of the first entry with this type, so changes made by the caller go
     * straight into selectedCommodities. An unknown type appends a new entry with an empty value
     * list and a null new_value.
     */
    private List<String> getValuesForType(int type) {
        for (SelectedCommodities item : selectedCommodities) {
            if (item.getType() == type) {
                return item.getValue();
            }
        }

        List<String> value = new ArrayList<>();
        selectedCommodities.add(new SelectedCommodities(type, value, null));
        return value;
    }

    private int countSelected() {
        int count = 0;
        for (SelectedCommodities item : selectedCommodities) {
            // A null new_value counts as zero entries.
            count += item.getNew_value() == null ? 0 : item.getNew_value().size();
        }
        return count;
    }

    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }
    };

    /**
     * Handles confirm, cancel and back, telling the views apart by identity.
     */
    private final View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        protected void onSingleClick(@NonNull View v) {
            if (v == confirmButton) {
                // Before a successful load there is nothing to save or return.
                if (selectedCommodities == null) {
                    return;
                }

                if (mode == 0) {
                    // do save
                    Map<String, Object> data = new HashMap<>();
                    data.put("live_id", LiveSession.liveId);
                    data.put("group_id", LiveSession.groupId);
                    data.put("update_type", "7");

                    List<ProductNew> productNews = new ArrayList<>();
                    for (SelectedCommodities item : selectedCommodities) {
                        // One form field per type, holding that type's ids as a JSON array string;
                        // for example, type 3 with ids a and b gives products3 = ["a","b"].
                        data.put("products" + item.getType(), new JSONArray(item.getValue()).toString());
                        for (String id : item.getValue()) {
                            // children type defaults to 1; items picked in this dialog take precedence
                            int type = 1;

                            // The server's new_value entries are checked first. The selectedItems
                            // loop then runs second, so a match there overwrites the type found
                            // here.
                            if (item.getNew_value() != null && item.getNew_value().size() > 0) {
                                for (Commodity selectedItem : item.getNew_value()) {
                                    if (selectedItem.id.equals(id)) {
                                        type = selectedItem.children_type;
                                        break;
                                    }
                                }
                            }

                            for (Commodity selectedItem : selectedItems) {
                                if (selectedItem.id.equals(id)) {
                                    type = selectedItem.children_type;
                                    break;
                                }
                            }

                            // One ProductNew is created for each id of each type, carrying its
                            // group type and its children type.
                            productNews.add(new ProductNew(id, item.getType(), type));
                        }
                    }

                    // products_new is left out of the request entirely when there are no ids.
                    if (productNews.size() > 0) {
                        Gson gson = new Gson();
                        data.put("products_new", gson.toJson(productNews));
                    }

                    EventSender sender = EventBus.obtain(EventCodes.SAVE_COMMODITIES);
                    sender.setValues(data);
                    sender.post();
                } else {
                    // Every mode other than 0 returns the picked commodities to the caller and
                    // closes without any server call.
                    EventSender sender = EventBus.obtain(EventCodes.SELECT_COMMODITIES);
                    sender.setValues(selectedItems);
                    sender.post();

                    dismiss();
                }

            } else if (v == cancelButton || v == backButton) {
                dismiss();
            }
        }
    };

    /**
     * Loads the two data sets for LOAD_COMMODITIES. It builds one form body from the event values
     * and posts it to two endpoints under the base URL registered for ApiResult. Parsed tabs and
     * selections are stored on the event in that order.
     */
    private static class CommodityLoadTask extends HttpSubscriber {

        public CommodityLoadTask() {
            super("", ApiResult.class);
        }

        @Override
        protected void execute(@NonNull EventData data) throws Exception {
            RequestBody formBody = buildFormBody(data);

            HttpManager manager = HttpManager.getInstance();
            String baseUrl = manager.getBaseUrl(responseClass);
            if (baseUrl == null) {
                throw new Exception("cannot find base url");
            }

            // load commodity types
            String url = baseUrl + "community/hotProduct-types";
            Response typesResponse = executeCall(url, formBody);

            boolean ok;
            // When the inherited silent flag is set, only the types request is made; its body is
            // closed and no result or success flag is set.
            if (silent) {
                if (typesResponse.body() != null) {
                    typesResponse.body().close();
                }
                return;
            }

            url = baseUrl + "community/liveClass-productSelectNew";
            Response selectionsResponse = executeCall(url, formBody);

            // Both responses have to be successful and have bodies; otherwise the success flag is
            // not set here.
            ok = !silent && typesResponse.isSuccessful() && selectionsResponse.isSuccessful() && typesResponse.body() != null && selectionsResponse.body() != null;
            if (ok) {
                JsonObject json = new JsonParser().parse(typesResponse.body().string()).getAsJsonObject();
                // The tab list is read from the "types" field of the first reply.
                List<CommodityTab> tabs = GsonUtils.getGson().fromJson(json.get("types"), new TypeToken<List<CommodityTab>>() {
                }.getType());
                // The two setProcessedValue calls are made in the order onDataLoaded reads them
                // back, with getResult(0) and getResult(1).
                data.setProcessedValue(tabs);

                json = new JsonParser().parse(selectionsResponse.body().string()).getAsJsonObject();
                // The current selections are read from the "list" field of the second reply.
                List<SelectedCommodities> selectedCommodities = GsonUtils.getGson().fromJson(json.get("list"), new TypeToken<List<SelectedCommodities>>() {
                }.getType());
                data.setProcessedValue(selectedCommodities);

                data.setSuccess(true);
            }
            // Both bodies are closed on this path whether or not parsing ran, so the connections
            // are released.
            if (typesResponse.body() != null) {
                typesResponse.body().close();
            }
            if (selectionsResponse.body() != null) {
                selectionsResponse.body().close();
            }
        }
    }

    /**
     * Gives one page per tab, and every page shares the same selections list. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
     */
    private static class CommodityPagerAdapter extends FragmentStatePagerAdapter {
        private final int mode;
        private final List<CommodityTab> tabs;
        private final List<SelectedCommodities> selections;

        CommodityPagerAdapter(@NonNull FragmentManager fm, int mode, List<CommodityTab> tabs, List<SelectedCommodities> selections) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.mode = mode;
            this.tabs = tabs;
            this.selections = selections;
        }

        @Override
        public int getCount() {
            // A null tab list yields no pages instead of failing.
            return tabs == null ? 0 : tabs.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            CommodityTab tab = tabs.get(position);
            // Tabs of type 999 get the other list fragment, fed with the tab's children; all other
            // tabs get CommodityManagerListFragment, set up with type, ac_types and category.
            if (tab.type == 999) {
                CommodityXuYuanListFragment fragment = CommodityXuYuanListFragment.newInstance(true);
                fragment.setChildren(tab.children);
                fragment.setSelections(selections);
                fragment.setMode(mode);
                return fragment;

            } else {
                CommodityManagerListFragment fragment = new CommodityManagerListFragment();
                fragment.setup(mode, tab.type, tab.ac_types, selections, tab.category);
                return fragment;
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).name;
        }
    }

}
