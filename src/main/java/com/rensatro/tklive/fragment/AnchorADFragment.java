/*
 * Shows a horizontal strip of anchors ending in an "add" tile. The user can pick one anchor as
 * shown, delete one after a confirmation, or open a picker to add one, and the host hears about
 * each step through AnchorListener. newInstance passes the initial list in the arguments;
 * onViewCreated builds the adapter once, loads that list, and snapshots each anchor's id and
 * is_show. ADD_ANCHOR events, registered in onCreate and bound to this fragment's lifecycle, add
 * an anchor unless one with the same id is already there. notifyAnchorsChanged compares the
 * adapter's list with the snapshot and reports whether anything changed. The adapter holds at most
 * nine items: up to eight anchors plus the tile, or nine anchors once the tile is overwritten.
 */
package com.rensatro.tklive.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.dialog.AnchorListDialog;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.model.Anchor;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.DrawableUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnchorADFragment extends Fragment
        implements EventResultListener {
    private RecyclerView recyclerView;
    /**
     * This snapshot holds separate copies of id and is_show, so toggles made later in the adapter
     * do not alter it and notifyAnchorsChanged can detect them.
     */
    private List<Anchor> anchors;
    private AnchorAdAdapter adapter;
    /**
     * Bridges adapter events to the host listener and to dialogs. Clicks and the add button go
     * straight through; a delete first asks for confirmation.
     */
    private AnchorAdAdapter.AdapterListener adapterListener = new AnchorAdAdapter.AdapterListener() {

        @Override
        public void onAnchorClick(final Anchor anchor, final int position) {
            listener.onAnchorSelected(anchor, position);
        }

        @Override
        public void onAnchorDelete(final Anchor anchor, final int position) {
            // Deletion happens only from the positive button; the negative button just closes the
            // dialog.
            ConfirmDialog dialog = new ConfirmDialog(requireContext());
            dialog.message("是否删除？");
            dialog.setPositiveButton("确定", (dialog1, which) -> {
                        deleteAnchor(anchor, dialog1, which);
                    }).setNegativeButton("取消", null)
                    .show();
        }

        // Calls the host's onAnchorAdded with the deleted anchor, then removes that anchor from
        // the adapter and closes the dialog, in that order.
        private void deleteAnchor(final Anchor anchor, final DialogInterface dialog, final int which) {
            listener.onAnchorAdded(anchor);
            adapter.removeAnchor(anchor);
            dialog.dismiss();
        }

        @Override
        public void onAddClick() {
            // The picker is shown through the child fragment manager, so it belongs to this
            // fragment rather than to the activity.
            new AnchorListDialog().show(getChildFragmentManager(), "AnchorListDialog");
        }
    };
    private View rootView;
    private AnchorListener listener;

    /**
     * A null list puts nothing in the bundle, so onViewCreated finds no "list" and the adapter
     * starts with only the add tile. A non-null list must be Serializable at runtime, or the cast
     * fails.
     */
    public static AnchorADFragment newInstance(List<Anchor> anchors) {
        Bundle args = new Bundle();
        if (anchors != null) {
            args.putSerializable("list", (Serializable) anchors);
        }
        AnchorADFragment fragment = new AnchorADFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing before the view is built, while adapter is still null. Different sizes count as
     * a change. With equal sizes, each current anchor is looked up by id in the snapshot, and a
     * missing id or a flipped is_show counts as a change. Example: snapshot [a:true, b:false] and
     * current [a:false, b:true] give true at a. The labeled break leaves both loops at the first
     * difference found.
     */
    public void notifyAnchorsChanged() {
        if (adapter == null) {
            return;
        }
        List<Anchor> anchors = adapter.getAnchors();
        boolean hasChanged = true;
        if (this.anchors.size() == anchors.size()) {
            hasChanged = false;
            loop:
            for (Anchor anchor : anchors) {
                boolean find = false;
                for (Anchor anchor1 : this.anchors) {
                    if (TextUtils.equals(anchor.id, anchor1.id)) {
                        find = true;
                        if (anchor.is_show != anchor1.is_show) {
                            hasChanged = true;
                            break loop;
                        }
                        break;
                    }

                }
                // An id missing from the snapshot means an anchor was swapped in while the count
                // stayed the same.
                if (!find) {
                    hasChanged = true;
                    break;
                }
            }
        }
        // Always calls back, even when nothing changed, and passes the adapter's list without the
        // add tile.
        listener.onAnchorsChanged(anchors, hasChanged);
    }

    @Override
    public void onEvent(@NonNull EventData data) {
        // The duplicate check compares ids, so a different object with an existing id is rejected
        // with a toast instead of being added.
        if (data.isEvent(EventCodes.ADD_ANCHOR)) {
            // 添加推荐官
            Anchor anchor = data.getValue(Anchor.class);
            if (adapter.containsAnchor(anchor)) {
                BUtils.INSTANCE.showToast("已添加过该好物推荐官");
            } else {
                adapter.addAnchor(anchor);
            }
        }
    }

    public void setListener(final AnchorListener listener) {
        this.listener = listener;
    }

    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventRegistration reg = EventBus.register(EventCodes.ADD_ANCHOR);
        reg.bindLifecycle(this);
        reg.setListener(this);
    }

    @Nullable
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached across view recreation. On reuse it is detached by clearing
        // its old parent, because a view that still has a parent cannot be attached to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeAllViews();
            }
        }
        return rootView;
    }

    public void onStart() {
        super.onStart();
    }

    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs only the first time, because the cached root keeps the same RecyclerView and
        // adapter; the arguments list is loaded into the adapter just once.
        if (recyclerView == null) {
            recyclerView = view.findViewById(R.id.recyclerView);
            // The cast requires the RecyclerView in layout_recycler_view to sit inside a
            // FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            params.topMargin = SizeUtils.dp2px(7f);
            params.bottomMargin = SizeUtils.dp2px(15f);
            recyclerView.setLayoutParams(params);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter = new AnchorAdAdapter());
            adapter.setListener(adapterListener);
            // 取消更新动画
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator != null) {
                // Highlight toggles rebind rows through notifyItemChanged, and a zero change
                // duration makes those updates instant.
                itemAnimator.setChangeDuration(0);
            }

            // getArguments() is non-null when the fragment comes from newInstance, which always
            // sets a bundle.
            Serializable list = getArguments().getSerializable("list");
            if (list != null) {
                adapter.addAnchors((List<Anchor>) list);
            }

        }
        // 如果没有更改任何数据，就不回调数据更新了
        anchors = new ArrayList<>();
        // The snapshot is retaken on every view creation, so the baseline for notifyAnchorsChanged
        // resets whenever the view is rebuilt. Only id and is_show are copied because the
        // comparison reads nothing else.
        for (Anchor anchor : adapter.getAnchors()) {
            Anchor copy = new Anchor();
            copy.id = anchor.id;
            copy.is_show = anchor.is_show;
            anchors.add(copy);
        }
    }

    /**
     * onAnchorsChanged receives the list without the add tile plus the change flag.
     * onAnchorSelected receives an anchor and its adapter position when it is tapped or arrives
     * already shown. onAnchorAdded is what the delete path here calls.
     */
    public static interface AnchorListener {
        public void onAnchorsChanged(List<Anchor> anchors, boolean hasChanged);

        public void onAnchorSelected(Anchor anchor, int position);

        public void onAnchorAdded(Anchor anchor);
    }

    static class AnchorViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView picture;
        TextView name;
        ImageView close;
        View build;
        TextView state;

        AnchorViewHolder( @NonNull final View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.flContainer);
            picture = itemView.findViewById(R.id.ivPic);
            name = itemView.findViewById(R.id.tvName);
            close = itemView.findViewById(R.id.ivClose);
            build = itemView.findViewById(R.id.flBuild);
            state = itemView.findViewById(R.id.tvState);
        }

        /**
         * Background resource 0 removes the border drawable.
         */
        void setHighlighted(final boolean highlight) {
            if (highlight) {
                container.setBackgroundResource(R.drawable.shape_rect_border_primary_4dp);
            } else {
                container.setBackgroundResource(0);
            }
        }
    }

    /**
     * items ends with the add tile (id "create") while there is room for it. selectedAnchor points
     * to the last anchor turned on, so picking another can turn it off.
     */
    static class AnchorAdAdapter extends RecyclerView.Adapter<AnchorViewHolder> {
        private List<Anchor> items;
        /**
         * Kept as a single instance so removeAnchor can check for this same tile and append it
         * again.
         */
        private Anchor createAnchor = createAddAnchor();
        private int padding;
        private AdapterListener listener;
        private Anchor selectedAnchor;

        AnchorAdAdapter() {
            padding = SizeUtils.dp2px(3.3f);
            items = new ArrayList<>();
            items.add(createAnchor);
        }

        private Anchor createAddAnchor() {
            Anchor anchor = new Anchor();
            anchor.id = "create";
            return anchor;
        }

        void setListener(final AdapterListener listener) {
            this.listener = listener;
        }

        void addAnchors(List<Anchor> anchor) {
            // More than eight incoming anchors first drop the last item, which is the add tile
            // when items holds only the tile. For example, nine anchors leave nine items and no
            // tile. Anchors are inserted at the front, and the first one with is_show true becomes
            // selectedAnchor.
            if (anchor.size() > 8) {
                items.remove(items.size() - 1);
                notifyItemRemoved(items.size());
            }
            items.addAll(0, anchor);
            notifyItemRangeInserted(0, anchor.size());
            for (Anchor a : anchor) {
                if (a.is_show) {
                    selectedAnchor = a;
                    break;
                }
            }
        }

        void addAnchor(Anchor anchor) {
            // Below nine items the anchor goes just before the last slot: [a, b, tile] becomes [a,
            // b, new, tile] and position 2 is notified. At nine items the last slot is
            // overwritten, which is the tile when eight anchors exist, leaving nine anchors and no
            // tile.
            if (items.size() < 9) {
                items.add(getItemCount() - 1, anchor);
                notifyItemInserted(getItemCount() - 2);
            } else {
                items.set(getItemCount() - 1, anchor);
                notifyItemChanged(getItemCount() - 1);
            }
            // An anchor that arrives already shown is reported as a click at its new position.
            if (anchor.is_show) {
                listener.onAnchorClick(anchor, getPosition(anchor));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        List<Anchor> getAnchors() {
            // Strips the tile from a copy. When the last item is not the tile, the live list
            // itself is returned, so changes made to it by callers reach the adapter.
            if (items.size() > 0 && "create".equals(items.get(items.size() - 1).id)) {
                List list = new ArrayList(items);
                list.remove(list.size() - 1);
                return list;
            }
            return items;
        }

        /**
         * indexOf uses equals and returns -1 when the anchor is absent.
         */
        int getPosition(Anchor anchor) {
            return items.indexOf(anchor);
        }

        boolean containsAnchor(Anchor anchor) {
            for (Anchor a : items) {
                if (TextUtils.equals(a.id, anchor.id)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onBindViewHolder( @NonNull final AnchorViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            final Anchor anchor = items.get(position);
            // The add tile shows the build view and the add label, and has no delete button.
            if ("create".equals(anchor.id)) {
                holder.container.setVisibility(View.GONE);
                holder.build.setVisibility(View.VISIBLE);
                holder.name.setText("添加好物推荐官");
                holder.close.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);
                holder.build.setVisibility(View.GONE);
                holder.state.setVisibility(View.VISIBLE);
                holder.name.setText(anchor.name);
                holder.picture.setVisibility(View.VISIBLE);
                Glide.with(context).load(anchor.thumb_pic)
                        .placeholder(R.drawable.default_image)
                        .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(4f)))
                        .dontAnimate()
                        .into(holder.picture);
                // 显示删除按钮
                holder.close.setVisibility(View.VISIBLE);
                // live_status 1, 3 and 2 each set their own label and color. Any other value keeps
                // whatever text and background the recycled holder had before.
                if (anchor.live_status == 1) {
                    holder.state.setText("●直播中");
                    holder.state.setBackground(DrawableUtils.createCornerDrawable(
                            ContextCompat.getColor(context, R.color.primary),
                            0,
                            padding,
                            0,
                            padding
                    ));
                } else if (anchor.live_status == 3) {
                    holder.state.setText("预告");
                    holder.state.setBackground(DrawableUtils.createCornerDrawable(
                            ContextCompat.getColor(context, R.color.green),
                            0,
                            padding,
                            0,
                            padding
                    ));
                } else if (anchor.live_status == 2) {
                    holder.state.setText("未开播");
                    holder.state.setBackground(DrawableUtils.createCornerDrawable(
                            Color.parseColor("#848689"),
                            0,
                            padding,
                            0,
                            padding
                    ));
                }

                holder.setHighlighted(anchor.is_show);
            }

            // One listener serves both the row and the close icon, told apart by the clicked view.
            // The position is read when the click happens, because the position bound earlier may
            // be stale after inserts or removals.
            SingleClickListener clickListener = new SingleClickListener() {
                @Override
                protected void onSingleClick( View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (v == holder.itemView) {
                        if ("create".equals(anchor.id)) {
                            listener.onAddClick();
                        } else {
                            // Only one anchor is shown at a time. Example: with a shown, tapping b
                            // sets a to false, rebinds a, sets b to true and makes selectedAnchor
                            // b; tapping b again sets it back to false.
                            if (selectedAnchor != null && selectedAnchor != anchor) {
                                selectedAnchor.is_show = false;
                                notifyItemChanged(getPosition(selectedAnchor));
                            }
                            anchor.is_show = !anchor.is_show;
                            holder.setHighlighted(anchor.is_show);
                            listener.onAnchorClick(anchor, adapterPosition);
                            if (anchor.is_show) {
                                selectedAnchor = anchor;
                            }
                        }
                    } else if (v == holder.close) {
                        listener.onAnchorDelete(anchor, adapterPosition);
                    }
                }
            };
            holder.itemView.setOnClickListener(clickListener);
            holder.close.setOnClickListener(clickListener);
        }

        @Override
        public AnchorViewHolder onCreateViewHolder( @NonNull final ViewGroup parent, final int viewType) {
            return new AnchorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_anchor_ad, parent, false));
        }

        /**
         * Removes by equals. If at most eight items remain and the tile is missing, it is appended
         * again, e.g. nine anchors minus one gives eight anchors plus the tile.
         */
        void removeAnchor(final Anchor anchor) {
            int position = items.indexOf(anchor);
            items.remove(position);
            notifyItemRemoved(position);
            if (items.size() <= 8 && !items.contains(createAnchor)) {
                items.add(createAnchor);
                notifyItemInserted(getItemCount() - 1);
            }
        }

        static interface AdapterListener {
            void onAnchorClick(Anchor anchor, int position);

            void onAnchorDelete(Anchor anchor, int position);

            void onAddClick();
        }
    }
}
