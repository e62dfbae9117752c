/*
 * Shows a horizontal strip of commodities used as ads, ending in an "add" placeholder tile that
 * opens a picker dialog. The starting list comes from the fragment arguments, and picks arrive as
 * COMMODITY_AD_ADD events while the fragment is resumed. Users can mark up to four items as shown,
 * or delete an item after confirming. Each change is reported to a CommodityChangeListener, which
 * must be set before any interaction because its calls are not null-checked. onViewCreated records
 * a snapshot, and checkChanged compares the adapter's current list against it.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.dialog.CommodityManagerDialog;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.model.Commodity;
import com.rensatro.tklive.utils.BUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommodityADFragment extends Fragment implements EventResultListener {
    private View rootView;
    private ItemAdapter adapter;
    /**
     * Holds copies of id, product_type and is_show taken in onViewCreated, so later toggles on the
     * adapter's shared Commodity objects do not alter it.
     */
    private List<Commodity> snapshot;
    private RecyclerView recyclerView;
    // 监听商品列表变化 （增加，选择状态变化）
    private CommodityChangeListener listener;
    /**
     * Connects adapter callbacks to the fragment's listener and to the dialogs shown from this
     * fragment.
     */
    private ItemAdapter.ItemAdapterListener adapterListener = new ItemAdapter.ItemAdapterListener() {
        @Override
        public void onItemClick(Commodity commodity, int position) {
            // Also reached from ItemAdapter.addItem when a newly added item starts out shown, so
            // the listener sees it like a user toggle.
            listener.onCommodityToggled(commodity, position);
        }

        @Override
        public void onAddClick() {
            // Shown as a child dialog; onEvent puts the first commodity of a COMMODITY_AD_ADD
            // event into the strip.
            CommodityManagerDialog dialog = CommodityManagerDialog.newInstance(2);
            dialog.show(getChildFragmentManager(), "CommodityManagerDialog");
        }

        @Override
        public void onDeleteClick(final Commodity commodity, final int position) {
            ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.message("是否删除？");
            // On confirm, the listener gets onCommodityAdded with the commodity first. The adapter
            // then removes it, which can bring back the placeholder tile.
            dialog.setPositiveButton("确定", (di, i1) -> {
                        listener.onCommodityAdded(commodity);
                        adapter.removeItem(commodity);
                        di.dismiss();
                    }).setNegativeButton("取消", null).show();
        }
    };

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List implementation
     * such as ArrayList, or the cast throws ClassCastException.
     */
    public static CommodityADFragment newInstance(List<Commodity> data) {
        CommodityADFragment fragment = new CommodityADFragment();
        Bundle args = new Bundle();
        args.putSerializable("commodities", (Serializable) data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing before the view is first created, because the adapter is still null. Otherwise
     * it reports changed=true when the sizes differ, when a current item has no snapshot entry
     * with the same product_type and id, or when its is_show differs. Example: snapshot [A shown,
     * B hidden] and current [A shown, B shown] have equal sizes, but B's is_show differs, so the
     * result is true.
     */
    public void checkChanged() {
        if (adapter == null) {
            return;
        }

        List<Commodity> curr = adapter.getCommodities();

        // When the sizes differ, the per-item scan is skipped and the final call below reports
        // true.
        boolean sizeChanged = snapshot.size() != curr.size();
        if (!sizeChanged) {
            for (Commodity c : curr) {
                boolean exist = false;
                for (Commodity sc : snapshot) {
                    if (c.product_type == sc.product_type && TextUtils.equals(c.id, sc.id)) {
                        exist = true;
                        boolean showChanged = c.is_show != sc.is_show;
                        if (showChanged) {
                            listener.onSnapshotChanged(curr, true);
                            return;
                        }
                        // Stops at the first snapshot entry with a matching key, so only that
                        // entry's is_show is compared.
                        break;
                    }
                }
                if (!exist) {
                    listener.onSnapshotChanged(curr, true);
                    return;
                }
            }
        }
        // Reached only when the sizes differ (true) or every current item matched an unchanged
        // snapshot entry (false).
        listener.onSnapshotChanged(curr, sizeChanged);
    }

    @Override
    public void onEvent(@NonNull EventData data) {
        if (data.isEvent(EventCodes.COMMODITY_AD_ADD)) {
            // Events that arrive while not resumed are dropped, not queued.
            if (!isResumed()) return;

            List<Commodity> picked = (List<Commodity>) data.getValue(0);
            // Only the first picked commodity is used; an empty list would throw
            // IndexOutOfBoundsException here.
            Commodity c = picked.get(0);
            int currCount = adapter.countShown();
            // The new item starts shown only while fewer than four are shown. Example: 3 shown
            // gives true; 4 shown gives false.
            c.is_show = currCount < 4;
            adapter.addItem(c);
        }
    }

    public void setListener(CommodityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The registration is tied to this fragment's lifecycle and delivers COMMODITY_AD_ADD to
        // onEvent.
        EventRegistration eventBus = EventBus.register(EventCodes.COMMODITY_AD_ADD);
        eventBus.bindLifecycle(this);
        eventBus.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation. A View can have only one parent, so if the old
        // parent still holds it, that parent's children are all removed before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) ((ViewGroup) parent).removeAllViews();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs once per fragment instance, because recyclerView and adapter persist. On later view
        // creations the adapter keeps its items, and the arguments are not added again.
        if (recyclerView == null) {
            recyclerView = view.findViewById(R.id.recyclerView);
            // The cast requires the RecyclerView in layout_recycler_view to sit inside a
            // FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.topMargin = SizeUtils.dp2px(7.0f);
            layoutParams.bottomMargin = SizeUtils.dp2px(15.0f);
            recyclerView.setLayoutParams(layoutParams);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            adapter = new ItemAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setListener(adapterListener);

            Bundle arguments = getArguments();
            // Arguments are assumed present, as newInstance always sets them.
            Serializable data = arguments.getSerializable("commodities");
            if (data != null) {
                List<Commodity> items = (List<Commodity>) data;
                adapter.addItems(items);
            }
        }

        // Rebuilt on every view creation, so checkChanged measures changes since the view was last
        // created. Only the three fields it compares are copied.
        snapshot = new ArrayList<>();

        List<Commodity> curr = adapter.getCommodities();
        for (Commodity c : curr) {
            Commodity nc = new Commodity();
            nc.id = c.id;
            nc.product_type = c.product_type;
            nc.is_show = c.is_show;
            snapshot.add(nc);
        }
    }

    /**
     * The image gets rounded 3.8dp corners once, at creation, since the shape does not depend on
     * the bound item.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View container;
        ShapeableImageView image;
        TextView nameView;
        ImageView closeButton, tagView;
        View buildLayer;
        TextView amountView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.flContainer);
            image = itemView.findViewById(R.id.ivPic);
            nameView = itemView.findViewById(R.id.tvName);
            closeButton = itemView.findViewById(R.id.ivClose);
            buildLayer = itemView.findViewById(R.id.flBuild);
            amountView = itemView.findViewById(R.id.tvAmount);
            tagView = itemView.findViewById(R.id.ivTag);

            ShapeAppearanceModel appearance = new ShapeAppearanceModel.Builder()
                    .setAllCorners(CornerFamily.ROUNDED, SizeUtils.dp2px(3.8f))
                    .build();
            image.setShapeAppearanceModel(appearance);
        }

        /**
         * The primary border marks an item whose is_show is set; the gray border marks one that is
         * not.
         */
        void setBorderSelected(boolean selected) {
            if (selected) {
                container.setBackgroundResource(R.drawable.shape_rect_border_primary_4dp);
            } else {
                container.setBackgroundResource(R.drawable.shape_rect_border_gray_4dp);
            }
        }
    }

    /**
     * Keeps at most nine commodities. The placeholder with id "create" stays last while eight or
     * fewer are held, and disappears once a ninth arrives.
     */
    static class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        interface ItemAdapterListener {
            void onItemClick(Commodity commodity, int position);

            void onAddClick();

            void onDeleteClick(Commodity commodity, int position);
        }

        private List<Commodity> items;
        private ItemAdapterListener listener;
        /**
         * The single placeholder instance; removeItem re-appends this same object when room
         * returns.
         */
        private Commodity createItem;

        ItemAdapter() {
            items = new ArrayList<>();

            createItem = createPlaceholder();
            items.add(createItem);
        }

        /**
         * Any entry whose id is "create" is treated as the placeholder by onBindViewHolder, its
         * click handler and getCommodities.
         */
        private Commodity createPlaceholder() {
            Commodity c = new Commodity();
            c.id = "create";
            return c;
        }

        /**
         * Price label rules in priority order: drainage items, then an active flash sale, then
         * actual_amount for Type_ShengTai, voucher text for Type_DuiHuan, pay_type rules for
         * course and class, the free label for a column with self_type 0, and otherwise the plain
         * price.
         */
        private String getPriceText(Commodity item) {
            if (item.is_drainage) {
                return "0元提货";
            }

            // 限时秒杀
            if (item.welfares != null && item.welfares.sale != null && item.welfares.sale.show) {
                return String.format("￥%s", item.welfares.sale.info.flash_sale_price);
            }

            if (item.product_type == Commodity.Type_ShengTai) {
                return String.format("￥%s", item.actual_amount);
            }

            // 兑换券
            if (item.product_type == Commodity.Type_DuiHuan) {
                return String.format("%s 兑换券", item.price);
            }

            // 类型 6、7 根据 pay_type 返回价格文本
            if (item.product_type == Commodity.Type_Course || item.product_type == Commodity.Type_Class) {
                String pay_type = null;
                // A pay_type outside 0–2 returns null; TextView.setText(null) then shows empty
                // text.
                switch (item.pay_type) {
                    case 0:
                        pay_type = "免费";
                        break;
                    case 1:
                        pay_type = String.format("￥%s", item.price);
                        break;
                    case 2:
                        pay_type = "加密";
                        break;
                }
                return pay_type;
            }

            if (item.product_type == Commodity.Type_Column) {
                if (item.self_type == 0) {
                    return "免费";
                }
                return String.format("￥%s", item.price);
            }

            return String.format("￥%s", item.price);
        }

        /**
         * Inserts the list ahead of the placeholder. If more than eight items are given, the last
         * entry, assumed to be the placeholder, is removed first. Example: nine items give nine
         * commodities and no tile, while eight items give eight plus the tile.
         */
        void addItems(List<Commodity> data) {
            if (data.size() > 8) {
                items.remove(items.size() - 1);
                notifyItemRemoved(items.size());
            }
            items.addAll(0, data);
            notifyItemRangeInserted(0, data.size());
        }

        // 手动添加，放到列表末尾
        void addItem(Commodity item) {
            // Below nine entries, the item goes just before the placeholder. The insert grows the
            // count by one, so the new index is count-2. Example: [P] becomes [X, P], and index 0
            // is notified.
            if (items.size() < 9) {
                items.add(getItemCount() - 1, item);
                notifyItemInserted(getItemCount() - 2);
            } else {
                // At nine or more entries, the last entry is overwritten: first the placeholder,
                // and afterwards the ninth commodity.
                items.set(getItemCount() - 1, item);
                notifyItemChanged(getItemCount() - 1);
            }

            if (item.is_show) {
                listener.onItemClick(item, indexOfItem(item));
            }
        }

        /**
         * Returns a new list without the placeholder when the placeholder is last. Otherwise it
         * returns the adapter's own backing list, not a copy.
         */
        List<Commodity> getCommodities() {
            List<Commodity> data;
            if (items.size() > 0 && "create".equals(items.get(items.size() - 1).id)) {
                data = new ArrayList<>(items);
                data.remove(data.size() - 1);
            } else {
                data = items;
            }
            return data;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Used to enforce the limit of four shown items, both on tap and when an item is added.
         */
        int countShown() {
            int count = 0;
            for (Commodity o : items) {
                if (o.is_show) count++;
            }
            return count;
        }

        int indexOfItem(Commodity data) {
            return items.indexOf(data);
        }

        /**
         * Placeholder and real items share one view type. Each branch therefore resets every view
         * the other branch changes, so recycled holders show no leftover state.
         */
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            Commodity item = items.get(position);

            if ("create".equals(item.id)) {
                holder.container.setVisibility(View.GONE);
                holder.buildLayer.setVisibility(View.VISIBLE);
                holder.nameView.setText("添加商品");
                holder.closeButton.setVisibility(View.GONE);
                holder.tagView.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);
                holder.buildLayer.setVisibility(View.GONE);
                holder.amountView.setVisibility(View.VISIBLE);
                // Clears the "add" label a recycled holder may still carry from the placeholder.
                holder.nameView.setText(null);

                holder.image.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView)
                        .load(item.pic)
                        .placeholder(R.drawable.default_image)
                        .dontAnimate()
                        .centerCrop()
                        .into(holder.image);
                holder.closeButton.setVisibility(View.VISIBLE);

                holder.amountView.setText(getPriceText(item));

                if (item.welfares != null && item.welfares.sale != null && item.welfares.sale.show) {
                    holder.tagView.setVisibility(View.VISIBLE);
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }

                holder.setBorderSelected(item.is_show);
            }

            // A new listener is made on each bind and captures this item. The position is read at
            // click time because the bound position goes stale after inserts and removals; it can
            // be RecyclerView.NO_POSITION while the holder is being removed.
            SingleClickListener sc = new SingleClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (v == holder.itemView) {
                        if ("create".equals(item.id)) {
                            listener.onAddClick();
                        } else {
                            // 选中的最多4张
                            if (!item.is_show && countShown() == 4) {
                                // Only selecting a fifth item is blocked; unselecting is always
                                // allowed.
                                BUtils.INSTANCE.showToast("最多添加4个商品广告");
                                return;
                            }

                            // Changes the shared Commodity in place. The fragment's snapshot keeps
                            // its own copies, so checkChanged can still detect the change.
                            item.is_show = !item.is_show;
                            holder.setBorderSelected(item.is_show);
                            listener.onItemClick(item, position);
                        }
                    } else if (v == holder.closeButton) {
                        listener.onDeleteClick(item, position);
                    }
                }
            };

            // One listener serves both views and tells the whole-tile tap from the close button by
            // identity.
            holder.itemView.setOnClickListener(sc);
            holder.closeButton.setOnClickListener(sc);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_commodity_ad_item, parent, false)
            );
        }

        /**
         * c must be in the list; indexOf would return -1 and remove would throw. Example: nine
         * commodities minus one leaves eight, so the placeholder is appended again at index 8.
         */
        void removeItem(Commodity c) {
            int pos = items.indexOf(c);
            items.remove(pos);
            notifyItemRemoved(pos);

            if (items.size() <= 8) {
                if (!items.contains(createItem)) {
                    items.add(createItem);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        }

        void setListener(ItemAdapterListener listener) {
            this.listener = listener;
        }
    }

    /**
     * onSnapshotChanged comes from checkChanged, onCommodityToggled from taps and from shown
     * additions, and onCommodityAdded from a confirmed delete.
     */
    public interface CommodityChangeListener {
        void onSnapshotChanged(List<Commodity> data, boolean changed);

        void onCommodityToggled(Commodity commodity, int position);

        void onCommodityAdded(Commodity commodity);
    }
}
