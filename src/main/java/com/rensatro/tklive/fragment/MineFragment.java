/*
 * Builds the "mine" screen: a list whose header shows the user's gold beans, an estimated cash
 * value, several counts, the avatar and the name, followed by three menu rows. Gold info is
 * requested from Api when the view is created, on every resume and on pull-to-refresh. The request
 * is bound to the fragment lifecycle, and each successful result is stored in goldInfo and drawn
 * into headerView. The header buttons open web pages using URLs from the last stored goldInfo, so
 * before the first successful load they pass null.
 */
package com.rensatro.tklive.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.rensatro.tklive.activity.TemplateActivity;
import com.rensatro.tklive.activity.web.CommonWebActivity;
import com.rensatro.tklive.databinding.FragmentMineBinding;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.model.GoldInfo;
import com.rensatro.tklive.model.Label;
import com.rensatro.tklive.model.Merchant;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetia.jcx.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.download.HttpManager;

public final class MineFragment extends BaseFragment {
    private FragmentMineBinding binding;
    private Adapter adapter = new Adapter();
    /**
     * Last successful gold response; it stays null until one arrives and keeps its old value when
     * a later request fails.
     */
    private GoldInfo goldInfo;

    /**
     * Inflated in onViewCreated and added as the adapter header; updateHeader writes all gold
     * fields into its child views.
     */
    private View headerView;

    /**
     * Reads wid and unid from the stored merchant, fetches the gold info, and then stops the
     * refresh indicator for any outcome. Only a successful, non-null result replaces goldInfo and
     * redraws the header.
     */
    public final void loadGoldInfo() {
        Merchant merchant = BUtils.INSTANCE.loadMerchant();
        HttpManager.getInstance().create(Api.class)
                .getUserGoldInfo(merchant.getWid(), merchant.getUnid())
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<GoldInfo>() {
                    @Override
                    protected void onResult(boolean success, GoldInfo data, Exception e) {
                        // Called before the success check, so a failed request does not leave the
                        // pull-to-refresh spinner running.
                        binding.refreshLayout.finishRefresh();
                        if (success && data != null) {
                            goldInfo = data;
                            updateHeader();
                        }
                    }
                });
    }

    private final void updateHeader() {
        if (this.goldInfo != null) {
            View header = this.headerView;
            TextView tvMyGold = header.findViewById(R.id.tvMyGold);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("我的金豆：");
            stringBuilder.append(this.goldInfo.getGold_balance());
            tvMyGold.setText(stringBuilder.toString());

            // Both values are parsed as floats, so a non-numeric value throws
            // NumberFormatException. For example, balance "12.5", seven "3" and day 7 give
            // "其中3金豆7天内过期". If either value is "0", the line is cleared instead.
            if (Float.parseFloat(this.goldInfo.getGold_balance()) > 0.0f
                    && Float.parseFloat(this.goldInfo.getGold_seven()) > 0.0f) {
                TextView tvGoldDesc = header.findViewById(R.id.tvGoldDesc);
                StringBuilder goldDesc = new StringBuilder();
                goldDesc.append("其中");
                goldDesc.append(this.goldInfo.getGold_seven());
                goldDesc.append("金豆");
                goldDesc.append(this.goldInfo.getGold_day());
                goldDesc.append("天内过期");
                tvGoldDesc.setText(goldDesc.toString());
            } else {
                ((TextView) header.findViewById(R.id.tvGoldDesc)).setText("");
            }

            TextView tvNum = header.findViewById(R.id.tvNum);
            tvNum.setText(String.valueOf(this.goldInfo.getNum()));

            TextView tvCash = header.findViewById(R.id.tvCash);
            StringBuilder cashText = new StringBuilder();
            cashText.append("预估可兑换");
            cashText.append(this.goldInfo.getCash());
            cashText.append("元现金");
            tvCash.setText(cashText.toString());

            TextView tvDayNum = header.findViewById(R.id.tvDayNum);
            tvDayNum.setText(String.valueOf(this.goldInfo.getDaynum()));

            TextView tvAllNum = header.findViewById(R.id.tvAllNum);
            tvAllNum.setText(this.goldInfo.getAllnum());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated's own load, so the first display of the screen sends two
        // requests.
        loadGoldInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadGoldInfo();
        MineFragment fragment = this;
        this.binding.refreshLayout.setOnRefreshListener(it -> onRefresh(fragment, it));
        // The menu is a fixed three-row list, so only pull-to-refresh is used.
        this.binding.refreshLayout.setEnableLoadMore(false);
        this.binding.baseTable.setLayoutManager(new LinearLayoutManager(getContext()));
        this.binding.baseTable.setAdapter(this.adapter);
        LayoutInflater from = LayoutInflater.from(getActivity());
        this.headerView = from.inflate(R.layout.mine_header, this.binding.baseTable, false);
        this.adapter.addHeaderView(this.headerView);
        // The Label values pick the icon and background in Adapter.convert, while onItemClick
        // branches on position in this order: video material, customer service, settings.
        this.adapter.setList(kotlin.collections.CollectionsKt.mutableListOf(new Label[] {new Label("视频素材", 0), new Label("联系客服", 3), new Label("设置", 2)}));
        this.adapter.setOnItemClickListener((quickAdapter, itemView, position) -> onItemClick(fragment, quickAdapter, itemView, position));

        String avatar = SpUtils.getPref("avatar", "");
        // The default avatar is shown while the image loads and whenever the load fails.
        RequestBuilder<?> request = Glide.with(requireContext()).load(avatar).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).dontAnimate();
        request.into((ImageView) this.headerView.findViewById(R.id.ivDrawerAvatar));
        ((TextView) this.headerView.findViewById(R.id.tvName)).setText(SpUtils.getPref("name", ""));
        ((Button) this.headerView.findViewById(R.id.btnMx)).setOnClickListener(v -> onBtnMxClick(fragment, v));
        ((TextView) this.headerView.findViewById(R.id.tvTj)).setOnClickListener(v -> onTvTjClick(fragment, v));
        ((Button) this.headerView.findViewById(R.id.btnJs)).setOnClickListener(v -> onBtnJsClick(fragment, v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentMineBinding inflate = FragmentMineBinding.inflate(inflater, container, false);
        binding = inflate;
        return inflate.getRoot();
    }

    private static final void onRefresh(MineFragment fragment, RefreshLayout it) {
        fragment.loadGoldInfo();
    }

    /**
     * Position 0 opens TemplateActivity for VideoMaterial titled "制作素材", 1 opens the dialer with a
     * fixed number, and 2 opens TemplateActivity without extras; any other position is ignored.
     */
    private static final void onItemClick(MineFragment fragment, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int i = position;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    return;
                } else {
                    ActivityUtils.startActivity(fragment.requireActivity(), TemplateActivity.class);
                }
            } else {
                ActivityUtils.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel://13000000000")));
            }
        } else {
            Intent intent = new Intent(fragment.requireContext(), TemplateActivity.class);
            intent.putExtra("className", "VideoMaterial");
            intent.putExtra("title", "制作素材");
            ActivityUtils.startActivity(fragment.requireActivity(), intent);
        }
    }

    private static final void onBtnMxClick(MineFragment fragment, View v) {
        // Passes null when goldInfo has not loaded yet; this button and tvTj open the same url,
        // while btnJs opens tx_url.
        CommonWebActivity.start(fragment.requireActivity(), fragment.goldInfo != null ? fragment.goldInfo.getUrl() : null, "", "", "", "");
    }

    private static final void onTvTjClick(MineFragment fragment, View v) {
        CommonWebActivity.start(fragment.requireActivity(), fragment.goldInfo != null ? fragment.goldInfo.getUrl() : null, "", "", "", "");
    }

    private static final void onBtnJsClick(MineFragment fragment, View v) {
        CommonWebActivity.start(fragment.requireActivity(), fragment.goldInfo != null ? fragment.goldInfo.getTx_url() : null, "", "", "", "");
    }

    /**
     * The value of each Label chooses its icon and cell background. Value 0 gets the rounded top,
     * 1 and 3 get plain white middles, and any other value (2 here) gets the rounded bottom with
     * no divider, so the list order forms one rounded group.
     */
    public static final class Adapter extends BaseQuickAdapter<Label, BaseViewHolder> {
        @Override
        protected void convert(BaseViewHolder holder, Label item) {
            holder.setText(R.id.cellText, item.getLabel());
            // The divider is reset to visible on every bind because recycled holders may carry the
            // hidden state from a bottom row.
            holder.setVisible(R.id.cellLine, true);
            switch (item.getValue()) {
                case 0:
                    holder.setImageResource(R.id.cellIcon, R.mipmap.icon_sp);
                    holder.setBackgroundResource(R.id.cellBg, R.drawable.shape_round_cell_top);
                    break;
                case 1:
                    holder.setImageResource(R.id.cellIcon, R.mipmap.icon_zb);
                    holder.setBackgroundResource(R.id.cellBg, R.color.white);
                    break;
                case 3:
                    holder.setImageResource(R.id.cellIcon, R.mipmap.icon_kf2);
                    holder.setBackgroundResource(R.id.cellBg, R.color.white);
                    break;
                default:
                    holder.setImageResource(R.id.cellIcon, R.mipmap.icon_setting1);
                    holder.setBackgroundResource(R.id.cellBg, R.drawable.shape_round_cell_bottom);
                    holder.setVisible(R.id.cellLine, false);
                    break;
            }
        }

        public Adapter() {
            // Starts with no data; the rows are supplied later by setList in onViewCreated.
            super(R.layout.adapter_round_textcell, null);
        }
    }
}
