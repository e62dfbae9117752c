/*
 * Lets a host screen manage up to eight picture ads in a horizontal list that ends with an add
 * tile while space remains. Picking an image runs it through crop and upload, creates a server
 * record with `type` 0, and only then inserts it through the adapter. Delete and link edits post
 * `type` 1 and 2 requests through the same `submitAd` path, which updates the list after the
 * server replies. Link edits share `currentAd`, `clickedPosition` and `actionType` across the
 * action sheet, the link and commodity dialogs, the commodity event and the server reply.
 * `notifyAdChanged` compares the list with a snapshot taken in `onViewCreated` and reports to the
 * listener set by the host.
 */
package com.rensatro.tklive.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.HttpManager;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.ActionDialog;
import com.rensatro.tklive.dialog.BottomActionSheet;
import com.rensatro.tklive.dialog.CommodityManagerDialog;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.Commodity;
import com.rensatro.tklive.model.CommonResult;
import com.rensatro.tklive.model.PictureAd;
import com.rensatro.tklive.model.UploadFile;
import com.rensatro.tklive.utils.FileHelper;
import com.rensatro.tklive.utils.GlideEngine;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.PictureStyleHelper;
import com.rensatro.tklive.utils.UriPathHelper;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PictureADFragment extends BaseFragment implements EventResultListener {

    /**
     * Callbacks to the host; `setChangeListener` must be called before any item is clicked or
     * `notifyAdChanged` runs, because they are invoked without a null check.
     */
    public interface AdChangeListener {
        void onAdsChanged(List<PictureAd> ads, boolean isAnyChange);

        void onAdToggled(PictureAd ad, int pos);

        void onAdAdded(PictureAd ad);
    }

    static class PictureAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flContainer;
        ImageView ivPic;
        TextView tvName;
        ImageView ivClose;
        View flBuild;
        TextView tvAddLink;

        PictureAdViewHolder(@NonNull View itemView) {
            super(itemView);
            flContainer = itemView.findViewById(R.id.flContainer);
            ivPic = itemView.findViewById(R.id.ivPic);
            tvName = itemView.findViewById(R.id.tvName);
            ivClose = itemView.findViewById(R.id.ivClose);
            flBuild = itemView.findViewById(R.id.flBuild);
            tvAddLink = itemView.findViewById(R.id.tvAddLink);
        }

        /**
         * Shows whether an ad is marked as shown by swapping the container's border drawable.
         */
        void setBorderSelected(boolean selected) {
            if (selected) flContainer.setBackgroundResource(R.drawable.shape_rect_border_primary_4dp);
            else flContainer.setBackgroundResource(R.drawable.shape_rect_border_gray_4dp);
        }
    }

    static class PictureAdAdapter extends RecyclerView.Adapter<PictureAdViewHolder> {
        interface AdItemListener {
            void onAddClick();
            void onToggleShow(PictureAd ad, int pos);
            void onDeleteClick(PictureAd ad, int pos);
            void onEditLinkClick(PictureAd ad, int pos);
        }

        /**
         * Marker item with id -111 that is drawn as the add tile; it stays last in `ads` while
         * there is room and is absent when the list is full.
         */
        private PictureAd addButtonAd = createAddButtonAd();
        private AdItemListener listener;
        private List<PictureAd> ads = new ArrayList<>();

        PictureAdAdapter() {
            // The list starts as just the add tile, so an empty ad list still shows one item.
            ads.add(addButtonAd);
        }

        private PictureAd createAddButtonAd() {
            PictureAd ad = new PictureAd();
            ad.id = -111;
            return ad;
        }

        /**
         * Clicks on the whole item open the picker for the add tile, or toggle `is_show` on a real
         * ad. The toggle changes the shared object in place, so the host and `getAds` see the new
         * value at once. Clicks on the close icon and the link label are passed on unchanged.
         */
        private void handleItemClick(PictureAdViewHolder holder, PictureAd data, View v) {
            // Position is read at click time rather than captured at bind time, so it reflects
            // later inserts and removals.
            int pos = holder.getAdapterPosition();
            if (v == holder.itemView) {
                if (data.id == -111) {
                    listener.onAddClick();
                }
                else {
                    if (data.is_show == 0) {
                        data.is_show = 1;
                    }
                    else {
                        data.is_show = 0;
                    }
                    holder.setBorderSelected(data.is_show == 1);
                    listener.onToggleShow(data, pos);
                }
            }
            else if (v == holder.ivClose) {
                listener.onDeleteClick(data, pos);
            }
            else if (v == holder.tvAddLink) {
                listener.onEditLinkClick(data, pos);
            }
        }

        // 用于初始化，不触发任何回调
        void prependAds(List<PictureAd> ads) {
            // An incoming list of more than eight ads drops the add tile first. For example, nine
            // ads leave the list at exactly nine items with no add tile.
            int size = ads.size();
            if (size > 8) {
                this.ads.remove(this.ads.size() - 1);
                notifyItemRemoved(this.ads.size());
            }

            // Ads go in front of the add tile at index 0, so the tile stays last.
            this.ads.addAll(0, ads);
            notifyItemRangeInserted(0, ads.size());
        }

        // 添加图片广告，插入到添加按钮之前；数量满了则替换添加按钮
        void addAd(PictureAd ad) {
            // 广告数量未满
            if (ads.size() < 9) {
                // Inserts just before the add tile; with [a, b, tile] the new ad lands at index 2
                // and the count becomes 4, so the notified index `getItemCount() - 2` is 2.
                ads.add(getItemCount() - 1, ad);
                notifyItemInserted(getItemCount() - 2);
            }
            else { // 广告数量满了
                // Eight ads plus the tile make nine items, so the tile slot at index 8 is
                // overwritten by the ninth ad and the add tile disappears.
                ads.set(getItemCount() - 1, ad);
                notifyItemChanged(getItemCount() - 1);
            }
        }

        List<PictureAd> getAds() {
            // Returns a copy without the add tile when it is present. When the list is full it
            // returns the adapter's own list, so callers must not modify the result.
            if (ads.size() > 0 && ads.get(ads.size() - 1).id == -111) {
                List<PictureAd> data = new ArrayList<>(this.ads);
                data.remove(data.size() - 1);
                return data;
            }

            return ads;
        }

        int indexOfAd(PictureAd pictureAd) {
            return ads.indexOf(pictureAd);
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }

        @Override
        public void onBindViewHolder(@NonNull PictureAdViewHolder holder, int position) {
            PictureAd data = ads.get(position);
            // The add tile hides the picture container and shows the build view instead. Every
            // view is set explicitly in both branches because holders are recycled between the
            // tile and real ads.
            if (data.id == -111) {
                holder.flContainer.setVisibility(View.GONE);
                holder.flBuild.setVisibility(View.VISIBLE);

                holder.tvName.setText("添加图片");
                holder.ivClose.setVisibility(View.GONE);
                holder.tvAddLink.setVisibility(View.GONE);
            }
            else {
                holder.flContainer.setVisibility(View.VISIBLE);
                holder.flBuild.setVisibility(View.GONE);

                holder.tvName.setText(null);
                holder.ivPic.setVisibility(View.VISIBLE);

                ((com.bumptech.glide.RequestBuilder) Glide.with(holder.itemView.getContext()).load(data.picUrl).dontAnimate()).into(holder.ivPic);
                holder.ivClose.setVisibility(View.VISIBLE);

                // 显示链接按钮
                holder.tvAddLink.setVisibility(View.VISIBLE);
                // The label text and background reflect whether a link is already set, which
                // matches the menu choices in `showAdActionMenu`.
                if (TextUtils.isEmpty(data.link)) {
                    holder.tvAddLink.setText("添加链接");
                    holder.tvAddLink.setBackgroundResource(R.drawable.shape_bottom_text_bg_4dp);
                }
                else {
                    holder.tvAddLink.setText("修改链接");
                    holder.tvAddLink.setBackgroundResource(R.drawable.shape_bottom_text_bg_selected_4dp);
                }

                holder.setBorderSelected(data.is_show == 1);
            }

            // One listener serves all three views; `handleItemClick` tells them apart by comparing
            // the clicked view.
            View.OnClickListener clickListener = v -> handleItemClick(holder, data, v);
            holder.itemView.setOnClickListener(clickListener);
            holder.ivClose.setOnClickListener(clickListener);
            holder.tvAddLink.setOnClickListener(clickListener);
        }

        @NonNull
        @Override
        public PictureAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PictureAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_picture_ad_item, parent, false));
        }

        /**
         * Finds the ad by `indexOf`, which uses `PictureAd` equality; if it is not present,
         * nothing changes.
         */
        void removeAd(PictureAd pictureAd) {
            int pos = ads.indexOf(pictureAd);
            if (pos < 0) {
                return;
            }

            ads.remove(pos);
            notifyItemRemoved(pos);

            // 数量不满时恢复添加按钮
            if (ads.size() <= 8) {
                if (!ads.contains(addButtonAd)) {
                    ads.add(addButtonAd);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        }

        void setListener(AdItemListener listener) {
            this.listener = listener;
        }
    }

    private AdChangeListener changeListener;

    // 屏幕宽高
    private static final int screenWidth = ScreenUtils.getScreenWidth();
    private static final int screenHeight = ScreenUtils.getAppScreenHeight();

    private View rootView;
    private RecyclerView recyclerView;
    private PictureAdAdapter adAdapter;

    /**
     * Ad whose link is being edited, together with its adapter position. Both are set in
     * `onEditLinkClick` and read later by the menu, `submitLink` and the reply in `submitAd`.
     */
    private PictureAd currentAd;
    private int clickedPosition;
    /**
     * Which link action is in progress: 0 add, 1 edit, 2 delete a custom link; 3 add, 4 edit, 5
     * delete a commodity link. It selects the request fields in `submitLink` and the toast in
     * `submitAd`.
     */
    private int actionType;

    /**
     * Snapshot of id and `is_show` only, so toggles made later on the live objects do not change
     * the baseline used by `notifyAdChanged`.
     */
    private List<PictureAd> originalAds;

    private void openPictureSelector() {
        // 图片选择和裁剪
        GlideEngine engine = new GlideEngine(getContext());
        // The engine is configured to crop at a 9:16 ratio before the image is returned.
        engine.ratioX = 9.0f;
        engine.ratioY = 16.0f;
        engine.title = "裁剪图片";

        PictureSelectionModel selector = com.luck.picture.lib.basic.PictureSelector.create(this).openGallery(SelectMimeType.ofImage());
        selector.setSelectorUIStyle(PictureStyleHelper.createStyle());

        selector.setImageEngine(engine);
        selector.setPermissionDescriptionListener(new OnPermissionDescriptionListener() {
            @Override
            public void onDismiss(Fragment currentFragment) {
                if (currentFragment == null) {
                    return;
                }

                View rootView = currentFragment.requireView();
                if (rootView instanceof ViewGroup) {
                    DrawableUtils.hidePermissionTip((ViewGroup) rootView);
                }
            }

            @Override
            public void onPermissionDescription(Fragment currentFragment, String[] permissionArray) {
                View rootView = currentFragment.requireView();
                if (rootView instanceof ViewGroup) {
                    DrawableUtils.updatePermissionState(false, (ViewGroup) rootView, permissionArray);
                }
            }
        });
        // Only one image is selected, and only the first result's path is uploaded.
        selector.setMaxSelectNum(1);
        selector.setRequestedOrientation(-1);
        selector.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                if (result.isEmpty()) {
                    return;
                }

                uploadPicture(result.get(0).getAvailablePath());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private final PictureAdAdapter.AdItemListener adItemListener = new PictureAdAdapter.AdItemListener() {
        private void confirmDelete(PictureAd ad, DialogInterface dialog, int which) {
            deleteAd(ad);
            dialog.dismiss();
        }

        @Override
        public void onAddClick() {
            // Sets the session flag before leaving for the gallery; this flag is also set before
            // the crop screen opens.
            LiveSession.isInnerJump = true;
            openPictureSelector();
        }

        @Override
        public void onToggleShow(PictureAd ad, int pos) {
            changeListener.onAdToggled(ad, pos);
        }

        @Override
        public void onDeleteClick(PictureAd ad, int pos) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.message("是否删除？");
            // The ad is removed only after the user confirms and the server accepts the delete;
            // cancelling leaves the list unchanged.
            confirmDialog.setPositiveButton("确定", (dialog, which) -> confirmDelete(ad, dialog, which)).setNegativeButton("取消", null).show();
        }

        @Override
        public void onEditLinkClick(PictureAd ad, int pos) {
            // Stores the target for the link flow, since the menu, the dialogs and the server
            // reply run later and only receive positions or text.
            currentAd = ad;
            clickedPosition = pos;
            showAdActionMenu();
        }
    };

    private void submitAd(HashMap<String, String> params, int actionCode, final PictureAd pictureAd) {
        // Every ad request goes through here and is bound to the fragment lifecycle, so replies
        // that arrive after it ends are dropped. Only success is handled here, so on failure the
        // list stays as it was.
        HttpManager.getInstance().create(Api.class).setAuxiliaryDefineList(params).compose(HttpManager.applySchedulers()).compose(getRxLifecycle().bindToLifecycle()).subscribe(new ToastErrorSubscriber<CommonResult>() {
            @Override
            protected void onSuccess(@NonNull CommonResult data) {
                // Code 0 is a new picture: the id issued by the server replaces the local one
                // before insertion. The index reported to the host is looked up again after
                // `addAd`.
                if (actionCode == 0) {
                    pictureAd.id = Integer.parseInt(data.getId());
                    adAdapter.addAd(pictureAd);
                    changeListener.onAdToggled(pictureAd, adAdapter.indexOfAd(pictureAd));
                }
                else if (actionCode == 1) {
                    adAdapter.removeAd(pictureAd);
                    if (pictureAd.is_show == 1) {
                        changeListener.onAdAdded(pictureAd);
                    }
                }
                else if (actionCode == 2) {
                    currentAd.link = params.get("link");
                    currentAd.link_type = Integer.parseInt(params.get("link_type"));
                    currentAd.goods_name = params.get("goods_name");
                    adAdapter.notifyItemChanged(clickedPosition);

                    // The toast text depends only on `actionType`; the item at `clickedPosition`
                    // was already redrawn above, whatever the action type.
                    String toastMessage = "";
                    if (actionType == 0) {
                        adAdapter.notifyItemChanged(clickedPosition);
                        toastMessage = "添加自定义链接成功";
                    }
                    else if (actionType == 1) {
                        adAdapter.notifyItemChanged(clickedPosition);
                        toastMessage = "修改自定义链接成功";
                    }
                    else if (actionType == 2) {
                        toastMessage = "删除自定义链接成功";
                    }
                    else if (actionType == 3) {
                        toastMessage = "添加商品链接成功";
                    }
                    else if (actionType == 4) {
                        toastMessage = "修改商品链接成功";
                    }
                    else if (actionType == 5) {
                        toastMessage = "删除商品链接成功";
                    }
                    Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores the size as a percentage of screen width for both sides. For example, with a screen
     * width of 1080, an image 540 by 960 gives `originWidth` 50 and `originHeight` about 88.9. The
     * initial scale of 0.3 is always overwritten: the longer side is fitted to 30% of the matching
     * screen dimension. In that example height is longer, so with a screen height of 1920 the
     * scale is 576 / 960 = 0.6.
     */
    private PictureAd createPictureAd(float width, float height, String url) {
        PictureAd ad = new PictureAd();
        ad.originWidth = width * 100.0f / screenWidth;
        ad.originHeight = 100.0f * height / screenWidth;
        ad.scale = 0.3f;
        ad.picUrl = url;
        ad.is_show = 1;
        if (width >= height) {
            ad.scale = (screenWidth * 0.3f) / width;
        }
        else {
            ad.scale = (screenHeight * 0.3f) / height;
        }
        ad.isNewBuild = true;

        return ad;
    }

    /**
     * Delete request with `type` 1, identified by the ad's server id and the current session
     * fields.
     */
    private void deleteAd(PictureAd pictureAd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("live_id", LiveSession.liveId);
        params.put("wid", LiveSession.wid);
        params.put("group_id", LiveSession.groupId);
        params.put("unid", LiveSession.unid);
        params.put("type", "1");
        params.put("id", String.valueOf(pictureAd.id));

        submitAd(params, 1, pictureAd);
    }

    public static PictureADFragment newInstance(List<PictureAd> ads) {
        Bundle args = new Bundle();
        // The list is stored as `Serializable`, so the list passed in must be serializable or the
        // cast throws. A null list stores nothing, and `onViewCreated` then shows only the add
        // tile.
        if (ads != null) {
            args.putSerializable("list", (Serializable) ads);
        }

        PictureADFragment fragment = new PictureADFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Positions mean different things depending on the current link state, and they must stay in
     * the same order as the items built in `showAdActionMenu`. `actionType` is set before any
     * dialog or request starts, because later steps read it.
     */
    private void onActionSheetItemClick(BottomActionSheet dialog, int position) {
        if (TextUtils.isEmpty(currentAd.link)) { // 添加链接
            if (position == 0) { // 添加商品链接
                actionType = 3;
                showCommodityDialog();
            }
            else if (position == 1) { // 添加自定义链接
                actionType = 0;
                showLinkDialog(null);
            }
        }
        else {
            // 已经有链接了
            if (currentAd.link_type == 0) {
                if (position == 0) { // 修改自定义链接
                    actionType = 1;
                    showLinkDialog(currentAd.link);
                }
                else if (position == 1) { // 删除自定义链接
                    actionType = 2;
                    // Deleting sends an empty link and goods name; the request's `link_type` still
                    // follows `actionType`.
                    submitLink("", "");
                }
            }
            else if (currentAd.link_type == 1) {
                if (position == 0) { // 修改商品链接
                    actionType = 4;
                    showCommodityDialog();
                }
                else if (position == 1) { // 删除商品链接
                    actionType = 5;
                    submitLink("", "");
                }
            }
        }

        dialog.dismiss();
    }

    /**
     * The trimmed text must pass the URL check; the dialog stays open on invalid input so the user
     * can correct it.
     */
    private void onLinkInputConfirm(EditText editText, DialogInterface dialog, int which) {
        // 需要校验一下链接
        if (RegexUtils.isURL(editText.getText().toString().trim())) {
            submitLink(editText.getText().toString().trim(), "");
            dialog.dismiss();
        }
        else {
            Toast.makeText(getContext(), "请输入正确的网址链接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Create request with `type` 0; the sizes sent are the percentage values from
     * `createPictureAd`.
     */
    private void submitNewPicture(PictureAd pictureAd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("live_id", LiveSession.liveId);
        params.put("wid", LiveSession.wid);
        params.put("group_id", LiveSession.groupId);
        params.put("unid", LiveSession.unid);
        params.put("type", "0");
        params.put("picUrl", pictureAd.picUrl);
        params.put("originWidth", String.valueOf(pictureAd.originWidth));
        params.put("originHeight", String.valueOf(pictureAd.originHeight));

        submitAd(params, 0, pictureAd);
    }

    // 提交链接
    private void submitLink(String link, String goodsName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("live_id", LiveSession.liveId);
        params.put("wid", LiveSession.wid);
        params.put("group_id", LiveSession.groupId);
        params.put("unid", LiveSession.unid);
        params.put("type", "2");
        params.put("id", String.valueOf(currentAd.id));
        // Actions 0–2 send a custom link with `link_type` 0 and an empty goods name; actions 3–5
        // send `link_type` 1 with the commodity name.
        if (actionType == 0 || actionType == 1 || actionType == 2) {
            params.put("link_type", "0");
            params.put("link", link);
            params.put("goods_name", "");
        }
        else if (actionType == 3 || actionType == 4 || actionType == 5) {
            params.put("link_type", "1");
            params.put("link", link);
            params.put("goods_name", goodsName);
        }

        // No ad object is passed; the reply updates `currentAd` instead.
        submitAd(params, 2, null);
    }

    private void showAdActionMenu() {
        CharSequence[] itemTexts = null;
        // The two items depend on whether a link exists and on its `link_type`;
        // `onActionSheetItemClick` relies on this order.
        if (TextUtils.isEmpty(currentAd.link)) { // 还没有添加链接
            itemTexts = new CharSequence[] {
                    createBlueText("添加商品链接"),
                    createBlueText("添加自定义链接")
            };
        }
        else {
            if (currentAd.link_type == 0) {
                itemTexts = new CharSequence[] {
                        createBlueText("修改自定义链接"),
                        createBlueText("删除自定义链接")
                };
            }
            else if (currentAd.link_type == 1) {
                itemTexts = new CharSequence[] {
                        createBlueText("修改商品链接"),
                        createBlueText("删除商品链接")
                };
            }
        }

        BottomActionSheet.OnSheetItemClickListener clickListener = (dialog, position) -> onActionSheetItemClick(dialog, position);

        BottomActionSheet.Builder builder = new BottomActionSheet.Builder();
        // The sheet receives plain strings, so the colored spans from `createBlueText` are dropped
        // here.
        builder.setItems(java.util.Arrays.stream(itemTexts).map(CharSequence::toString).toArray(String[]::new));
        builder.setCancelable(true);
        builder.setOnItemClickListener(clickListener);
        BottomActionSheet sheet = builder.build();

        sheet.show(getChildFragmentManager());
    }

    private void showCommodityDialog() {
        // The selected commodity comes back through the `SELECT_COMMODITY` event handled in
        // `onEvent`, not as a return value.
        CommodityManagerDialog dialog = CommodityManagerDialog.newInstance(2);
        dialog.show(getChildFragmentManager(), "CommodityManagerDialog");
    }

    // 显示设置链接弹窗
    private void showLinkDialog(String lastLink) {
        View linkView = View.inflate(getContext(), R.layout.view_set_custom_link, null);
        EditText editText = linkView.findViewById(R.id.et);
        // A null `lastLink` leaves the field empty when adding; when editing, the current link is
        // prefilled.
        editText.setText(lastLink);
        new ActionDialog(getContext()).setTitle("添加自定义链接").setView(linkView).setPositiveButton("保存", (dialog, which) -> onLinkInputConfirm(editText, dialog, which)).setNegativeButton("关闭", null).show();
    }

    private CharSequence createBlueText(String text) {
        SpannableString spannableString = new SpannableString(text);
        // A foreground color span covering the whole string, using a fixed color.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#007AFF")), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // 上传图片文件给服务器
    private void uploadPicture(String path) {
        // Uploads the local file first; the returned width, height and URL feed `createPictureAd`,
        // and the server record is created only after the upload succeeds.
        HttpManager.getInstance().create(Api.class).uploadFile(new File(path)).compose(HttpManager.applySchedulers()).compose(getRxLifecycle().bindToLifecycle()).subscribe(new ToastErrorSubscriber<UploadFile>() {
            @Override
            protected void onSuccess(@NonNull UploadFile data) {
                submitNewPicture(createPictureAd(data.getWidth(), data.getHeight(), data.getImgUrl()));
            }
        });
    }

    @Override
    public void onEvent(@NonNull EventData event) {
        if (event.isEvent(EventCodes.SELECT_COMMODITY)) {
            // The event is ignored unless this fragment is resumed, so another screen's commodity
            // choice does not change this ad.
            if (!isResumed()) {
                return;
            }

            // Uses only the first commodity in the list held in the event's first value. The link
            // type and toast then follow the `actionType` chosen earlier (3 or 4).
            Commodity commodity = (Commodity) ((List) event.getValue(0)).get(0);
            submitLink(commodity.url, commodity.name);
        }
    }

    // 比较当前广告与初始副本，通知是否发生改变
    public void notifyAdChanged() {
        // Does nothing before the view is set up; after setup, `originalAds` is already filled.
        if (adAdapter == null) {
            return;
        }

        List<PictureAd> newAds = adAdapter.getAds();
        // A different count means a change. With equal counts, each current ad must match an
        // original by id with the same `is_show`. For example, ids {5, 7} against {5, 8} fail on 7
        // and report a change.
        boolean changed = originalAds.size() != newAds.size();
        if (!changed) {
            // 如果出现有未找到的，或者有的ID相同，但是开关status不同，则也算是发生改变
            for (PictureAd newAd : newAds) {
                boolean found = false;
                for (PictureAd originalAd : originalAds) {
                    if (newAd.id == originalAd.id) {
                        if (newAd.is_show != originalAd.is_show) {
                            changed = true;
                            break;
                        }

                        found = true;
                        break;
                    }
                }

                if (!found) {
                    changed = true;
                    break;
                }
            }
        }

        changeListener.onAdsChanged(newAds, changed);
    }

    public void setChangeListener(AdChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 takes the first picked image and crops it into the temp path with request
        // 122. A successful 122 then uploads that temp file, following the same upload path as the
        // picture selector.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<Uri> uris = com.ralrafen.Matisse.obtainResult(data);
                if (uris != null && uris.size() > 0) {
                    LiveSession.isInnerJump = true;

                    // 打开剪切界面
                    Uri outUri = UriPathHelper.getUriForPath(getContext(), FileHelper.getTempPath(), "com.telmetia.jcx.file.provider");
                    DrawableUtils.startCrop(this, uris.get(0), outUri, null, null, 122);
                }
            }
        }
        else if (requestCode == 122) {
            if (resultCode == Activity.RESULT_OK) {
                uploadPicture(FileHelper.getTempPath());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The registration is bound to this fragment's lifecycle, and `onEvent` receives the
        // commodity choices.
        EventRegistration event = EventBus.register(EventCodes.SELECT_COMMODITY);
        event.bindLifecycle(this);
        event.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation; a reused view is detached from its old parent
        // before it is returned, because a view cannot have two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        }
        else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeAllViews();
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup runs only the first time, since the same root view and adapter are reused.
        // Margins, the horizontal layout manager and the initial ads from the arguments are
        // applied only once.
        if (recyclerView == null) {
            recyclerView = view.findViewById(R.id.recyclerView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            params.topMargin = SizeUtils.dp2px(7.0f);
            params.bottomMargin = SizeUtils.dp2px(15.0f);
            recyclerView.setLayoutParams(params);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            adAdapter = new PictureAdAdapter();
            recyclerView.setAdapter(adAdapter);
            adAdapter.setListener(adItemListener);

            // 初始化数据
            Serializable data = getArguments().getSerializable("list");
            if (data != null) {
                List<PictureAd> ads = (List<PictureAd>) data;
                adAdapter.prependAds(ads);
            }
        }

        // 复制一份对象的状态副本
        originalAds = new ArrayList<>();
        for (PictureAd ad : adAdapter.getAds()) {
            PictureAd snapshot = new PictureAd();
            snapshot.id = ad.id;
            snapshot.is_show = ad.is_show;
            originalAds.add(snapshot);
        }
    }
}
