/*
 * Binds a list of Commodity records into RecyclerView rows showing image, name badge, subhead,
 * price, welfare tags, a flash-sale countdown, and either selection checkboxes or pin/manage
 * buttons. onBindViewHolder first stores the item on the holder, then runs the bind helpers in a
 * fixed order; the earn block at its end overwrites price and welfare views those helpers just
 * set. The selectMode and selectStyle flags, shared by all rows, decide which controls appear and
 * which click listener is wired. The countdown restarts on attach and stops on detach using the
 * item saved in the holder. When a countdown ends, the handler mutates that item's sale info and
 * rebinds the countdown and price.
 */
package com.rensatro.tklive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.rensatro.tklive.common.DrawableSpan;
import com.rensatro.tklive.common.IconUtils;
import com.rensatro.tklive.common.RoundBackgroundSpan;
import com.rensatro.tklive.databinding.AdapterCommodityBinding;
import com.rensatro.tklive.model.Commodity;
import com.rensatro.tklive.utils.DrawableUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.flexbox.FlexboxLayout;
import com.telmetia.jcx.R;

import java.util.ArrayList;
import java.util.List;

public class CommodityAdapter extends RecyclerView.Adapter<CommodityAdapter.ViewHolder> {

    /**
     * Backing list. setItems and clearItems replace the instance, appendItems adds to it in place,
     * and getItems hands out this same instance.
     */
    private List<Commodity> commodities = new ArrayList<>();

    private OnItemChildClickListener childClickListener;
    private OnItemClickListener itemClickListener;

    /**
     * Read during every bind, so changing either field needs a full rebind; setSelectMode does
     * that rebind.
     */
    private boolean selectMode;
    private int selectStyle;

    /**
     * The style argument is not stored. Selection stays off until setSelectMode is called.
     */
    public CommodityAdapter(int style) {
    }

    public void removeItem(int index) {
        // Indexes outside the list are ignored silently.
        if (index >= 0 && index < commodities.size()) {
            commodities.remove(index);
            notifyItemRemoved(index);
            // Rebinds every row that shifted up. For example, with 5 items and index 2 removed,
            // getItemCount is 4, so positions 2..3 are refreshed.
            notifyItemRangeChanged(index, getItemCount() - index);
        }
    }

    public void setItems(List<Commodity> items) {
        // Copies the references into a fresh list, so later changes to the caller's list do not
        // reach the adapter. A null argument throws.
        commodities = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode, int selectStyle) {
        this.selectMode = selectMode;
        this.selectStyle = selectStyle;
        notifyDataSetChanged();
    }

    public void appendItems(List<Commodity> items) {
        // The old size is taken before addAll, so the inserted range starts at the former end. For
        // example, 10 existing items plus 5 new ones notifies positions 10..14.
        int start = commodities.size();
        commodities.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void clearItems() {
        commodities = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return commodities.size();
    }

    public List<Commodity> getItems() {
        // Returns the live list. Changes made through it do not notify the RecyclerView.
        return commodities;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Saved on the holder before anything else so onViewAttachedToWindow and
        // onViewDetachedFromWindow can reach the item later.
        Commodity item = commodities.get(position);

        holder.bindCommodity(item);

        bindImageAndButtons(holder, item, position);
        bindName(holder.binding.tvInfo, item);
        bindSubhead(holder.binding.tvDesc, item);
        bindPrice(holder, item);
        bindTags(holder.binding.tagsContainer, item);
        updateCountdown(holder, item);
        bindWelfareText(holder.binding.tvWelfare, item);

        //是否售罄
        if (item.store_nums <= 0) {
            // Zero or negative stock counts as sold out. INVISIBLE keeps the mask's space in the
            // layout.
            holder.binding.sellOutMask.setVisibility(View.VISIBLE);
        } else {
            holder.binding.sellOutMask.setVisibility(View.INVISIBLE);
        }

        // Earn rows override what bindPrice and bindWelfareText just set: the welfare line and
        // struck price are hidden, and the selling price becomes plain 12sp "售价:" text. The else
        // branch only restores size and color and leaves bindPrice's text in place.
        if (item.earn > 0) {
            // The earn value is turned into text by concatenation; buildMaxEarnText then shrinks
            // the prefix and any decimals.
            holder.binding.tvEarn.setText(buildMaxEarnText(item.earn + ""));
            holder.binding.tvEarn.setVisibility(View.VISIBLE);
            holder.binding.tvRate.setVisibility(View.VISIBLE);
            holder.binding.tvWelfare.setVisibility(View.GONE);
            holder.binding.tvRate.setText("佣金率:" + item.earn_rate + '%');
            holder.binding.tvOriginalPrice.setVisibility(View.GONE);
            holder.binding.tvSellingPrice.setVisibility(View.VISIBLE);
            holder.binding.tvSellingPrice.setTextSize(12);
            holder.binding.tvSellingPrice.setTextColor(Color.parseColor("#ff333333"));
            holder.binding.tvSellingPrice.setText("售价:" + item.price);
        } else {
            holder.binding.tvEarn.setVisibility(View.GONE);
            holder.binding.tvRate.setVisibility(View.GONE);
            holder.binding.tvSellingPrice.setTextSize(18);
            holder.binding.tvSellingPrice.setTextColor(Color.parseColor("#FFE73D52"));
        }

        // In select mode the whole row reports clicks. Otherwise the row listener is cleared, and
        // both buttons share one listener that passes the clicked view, so the receiver can tell
        // the pin button from the manage button.
        if (selectMode) {
            holder.itemView.setOnClickListener(v -> dispatchItemClick(item, holder, v));
        } else {
            holder.itemView.setOnClickListener(null);
            View.OnClickListener mClickListener = v -> dispatchChildClick(item, holder, v);
            holder.binding.btnPinUp.setOnClickListener(mClickListener);
            holder.binding.btnManager.setOnClickListener(mClickListener);
        }
    }

    @NonNull
    @Override
    public CommodityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ViewHolder(AdapterCommodityBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    private void bindImageAndButtons(ViewHolder holder, Commodity item, int position) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(holder.binding.getRoot()).load(item.pic)
                .placeholder(R.drawable.default_image)).centerCrop()).into(holder.binding.ivPic);
        if (selectMode) {
            holder.binding.tvNo.setVisibility(View.GONE);
            // Style 2 hides the check icon while still hiding the order number and pin button.
            if (selectStyle != 2) {
                holder.binding.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.binding.ivCheck.setVisibility(View.GONE);
            }
            holder.binding.btnPinUp.setVisibility(View.GONE);
            holder.setCheckedIcon(item.isSelected);
        } else {
            holder.binding.tvNo.setText(String.valueOf(item.order_num));
            holder.binding.tvNo.setVisibility(View.VISIBLE);
            holder.binding.ivCheck.setVisibility(View.GONE);
            holder.binding.btnPinUp.setVisibility(View.VISIBLE);

            // A channel-agent item whose id is the string "0" gets no manage button.
            if (item.product_type == Commodity.Type_ChannelAgent && TextUtils.equals(item.id, "0")) {
                holder.binding.btnManager.setVisibility(View.GONE);
            } else {
                holder.binding.btnManager.setVisibility(View.VISIBLE);
            }
            // is_show picks the pin button's label and background.
            holder.setPinState(item.is_show);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CommodityAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Restarts from the current clock, so time spent off screen is reflected when the row
        // comes back.
        updateCountdown(holder, holder.commodity);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull CommodityAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only active sales need stopping here, because updateCountdown already stops the timer
        // for all other items.
        if (isSaleActive(holder.commodity)) {
            holder.binding.tvCountdown.setOnCountdownEndListener(null);
            holder.binding.tvCountdown.stop();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateCountdown(ViewHolder holder, Commodity item) {
        AdapterCommodityBinding binding = holder.binding;
        Group groupCountdown = binding.groupCountdown;
        CountdownView tvCountdown = binding.tvCountdown;

        if (!isSaleActive(item)) {
            // The end listener is cleared before stop so a recycled view cannot fire a callback
            // for an item it no longer shows.
            tvCountdown.setOnCountdownEndListener(null);
            tvCountdown.stop();

            groupCountdown.setVisibility(View.GONE);
            return;
        }

        ProgressBar pbCountdown = binding.pbCountdown;
        TextView tvMsState = binding.tvMsState;

        // The lambda captures this item and holder. When it fires, onCountdownEnd moves the sale
        // to its next state and calls back here.
        tvCountdown.setOnCountdownEndListener((countdownView) -> {
            onCountdownEnd(item, holder, countdownView);
        });

        // Times are in seconds and the multiplier is a long, so no int overflow occurs. For
        // example, start_time 1,700,000,100 with now at 1,700,000,000,000 ms gives 100,000 ms to
        // go.
        long startTime = item.welfares.sale.info.start_time * 1000L - DrawableUtils.currentTimeMillis();
        long endTime = item.welfares.sale.info.end_time * 1000L - DrawableUtils.currentTimeMillis();

        if (startTime > 0) {
            int color = DrawableUtils.getColor(R.color.green);
            // Days are folded into the hours field, so a wait longer than one day still fits the
            // hour display.
            DynamicConfig.Builder config = new DynamicConfig.Builder()
                    .setTimeTextColor(color)
                    .setSuffixTextColor(color)
                    .setConvertDaysToHours(true);

            tvCountdown.dynamicShow(config.build());
            tvCountdown.start(startTime);
            groupCountdown.setVisibility(View.VISIBLE);

            // Posted so the label and bar are measured after layout. Primary progress is the share
            // of the bar that the "待开抢" label covers; for example, a 60px label on a 200px bar
            // gives 30.
            groupCountdown.post(() -> {
                tvMsState.setText("待开抢");

                int progress = SizeUtils.getMeasuredWidth(tvMsState);
                int maxProgress = pbCountdown.getMeasuredWidth();
                progress = (int) (progress * 1.0f / maxProgress * 100);
                pbCountdown.setProgress(progress);
                pbCountdown.setSecondaryProgress(0);

            });
        } else if (endTime > 0) {
            int color = DrawableUtils.getColor(R.color.primary);
            DynamicConfig.Builder config = new DynamicConfig.Builder()
                    .setTimeTextColor(color)
                    .setSuffixTextColor(color)
                    .setConvertDaysToHours(true);

            tvCountdown.dynamicShow(config.build());
            tvCountdown.start(endTime);

            groupCountdown.setVisibility(View.VISIBLE);

            // The primary layer is cleared; only the secondary layer shows purchase progress
            // during the sale.
            pbCountdown.setProgress(0);

            // An empty rate is treated as "0". A non-numeric rate makes parseFloat throw.
            String progressStr = TextUtils.isEmpty(item.welfares.sale.info.purchased_rate) ? "0" : item.welfares.sale.info.purchased_rate;
            float progress = Float.parseFloat(progressStr);

            groupCountdown.post(() -> {
                if (progress > 0) {
                    tvMsState.setText("已抢" + progressStr + "%");
                    // The label's width share sets a floor for the secondary bar so the bar always
                    // covers the text. For example, with the label at 30%, a rate of 12 shows 30
                    // and a rate of 45 shows 45.
                    int maxProgress = (int) (SizeUtils.getMeasuredWidth(tvMsState) * 1.0f / pbCountdown.getMeasuredWidth() * 100);
                    if (progress > maxProgress) {
                        pbCountdown.setSecondaryProgress((int) progress);
                    } else {
                        pbCountdown.setSecondaryProgress(maxProgress);
                    }
                } else {
                    // With no purchases yet, the "已开抢" label is shown and the bar covers exactly
                    // its width.
                    tvMsState.setText("已开抢");
                    int progress2 = SizeUtils.getMeasuredWidth(tvMsState);
                    int maxProgress2 = pbCountdown.getMeasuredWidth();
                    progress2 = (int) (progress2 * 1.0f / maxProgress2 * 100);

                    pbCountdown.setSecondaryProgress(progress2);
                }
            });
        } else {
            // Reached when the sale is still flagged but both times are past: the group is hidden
            // and the end callback is dropped.
            groupCountdown.setVisibility(View.GONE);
            tvCountdown.setOnCountdownEndListener(null);
        }
    }

    private void bindSubhead(TextView tvSubhead, Commodity item) {
        // The view stays visible even without a subhead; a single space replaces any text left
        // from a recycled row.
        tvSubhead.setVisibility(View.VISIBLE);
        if (hasSubhead(item)) {
            tvSubhead.setText(item.subhead);
        } else {
            tvSubhead.setText(" ");
        }
    }

    /**
     * Adds up to two chip groups. The "未抢中" label and amount chips appear only when both allowance
     * bounds are nonzero. The "抢中" label and one chip per word of pits, from the second word on,
     * appear only when pits has more than one element.
     */
    private void addAllowanceTags(Context mContext, FlexboxLayout tagsContainer, Commodity item, String[] pits, int radius) {
        if (item.min_allowance != 0 && item.max_allowance != 0) {
            int mResultColor = Color.parseColor("#FFFFA23E");

            Drawable background = DrawableUtils.createRoundDrawable(mResultColor, radius);
            tagsContainer.addView(createTagView(mContext, "未抢中商品得", background, true));

            float allowance = item.min_allowance;
            // Equal bounds show a single amount; different bounds show "min - max" followed by the
            // unit.
            String allowanceText = allowance == item.max_allowance ?
                    item.max_allowance + "元"
                    : item.min_allowance + " - " + item.max_allowance + "元";
            tagsContainer.addView(buildTagView(mContext, allowanceText, null, true, mResultColor));
        }

        if (pits.length > 1) {
            int mColor = Color.parseColor("#FFFF6A76");
            Drawable background = DrawableUtils.createRoundDrawable(mColor, radius);
            View tagView = createTagView(mContext, "抢中商品得", background, true);
            // Forces the "抢中" group onto a new flex line when allowance chips already occupy the
            // container. The cast works because buildTagView always sets FlexboxLayout params.
            if (tagsContainer.getChildCount() > 0) {
                FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) tagView.getLayoutParams();
                lp.setWrapBefore(true);
            }

            tagsContainer.addView(tagView);

            // Starts at index 1, so the first word is skipped. For example, "A B C" yields chips B
            // and C.
            for (int i = 1, len = pits.length; i < len; i++) {
                String str = pits[i];
                Drawable background2 = DrawableUtils.createRoundDrawable(Color.parseColor("#FFFFEFF0"), radius);
                int color2 = Color.parseColor("#FFFF6A76");

                tagsContainer.addView(buildTagView(mContext, str, background2, true, color2));
            }
        }
    }

    private void bindWelfareText(TextView tvWelfare, Commodity item) {
        // Help is checked before md, matching hasHelpWelfare. Help text combines subsidy and
        // exchange amounts with their units; md shows its info name.
        if (hasHelpWelfare(item)) {
            if (item.welfares != null && item.welfares.help != null && item.welfares.help.show) {
                Commodity.Welfare.Info info = item.welfares.help.info;
                String txt = "购买送 " + info.subsidy_amount + info.subsidy_unit + " " + info.exchange_amount + info.exchange_unit;
                tvWelfare.setText(txt);
            } else if (item.welfares != null && item.welfares.md != null && item.welfares.md.show) {
                Commodity.Welfare.Info info = item.welfares.md.info;
                tvWelfare.setText(info.name);
            }
            tvWelfare.setVisibility(View.VISIBLE);
        } else {
            tvWelfare.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindPrice(ViewHolder holder, Commodity item) {
        AdapterCommodityBinding binding = holder.binding;

        TextView tvSellingPrice = binding.tvSellingPrice;
        TextView tvOriginalPrice = binding.tvOriginalPrice;

        tvSellingPrice.setTextSize(18);
        tvOriginalPrice.setVisibility(View.GONE);

        if (item.product_type == Commodity.Type_DuiHuan) {
            SpannableString price = new SpannableString(String.format("%s 兑换券", item.price));
            // Shrinks only the last three characters, the voucher word, to 12sp; the price and the
            // space before the word keep full size.
            price.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(12)), price.length() - 3, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSellingPrice.setText(price);
        } else if (item.welfares != null && item.welfares.seckill_group != null && item.welfares.seckill_group.show) {
            tvSellingPrice.setText(buildPriceText(item.price));
        } else if (item.welfares != null && item.welfares.spell != null && item.welfares.spell.show) {//拼团
            tvSellingPrice.setText(buildPriceText(item.price));
        } else if (item.welfares != null && item.welfares.sale != null && item.welfares.sale.show) {//秒杀
            tvOriginalPrice.setText(String.format("￥%s", item.price));
            // setFlags replaces every paint flag with just strike-through and anti-aliasing.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvSellingPrice.setText(buildPriceText(item.welfares.sale.info.flash_sale_price));
        } else if (item.welfares != null && item.welfares.voucher != null && item.welfares.voucher.show) {//优惠券
            tvSellingPrice.setText(buildPriceText(item.price));
        } else if (item.welfares != null && item.welfares.md != null && item.welfares.md.show) {
            tvSellingPrice.setText(buildPriceText(item.price));
        } else if (item.is_drainage) {// 提货金
            // Drainage rows shrink to 13sp to fit the longer zero-price-plus-amount text.
            tvSellingPrice.setTextSize(13);
            tvSellingPrice.setText("￥0+" + item.discount_amount + "提货金");

        } else {
            tvSellingPrice.setText(buildPriceText(item.price));
            // The struck market price appears only when one is present; otherwise it stays hidden
            // from the reset above.
            if (item.market_price != null) {
                tvOriginalPrice.setText(String.format("￥%s", item.market_price));
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvOriginalPrice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds all chips from scratch each bind. The first matching welfare wins. Here spell is
     * checked before seckill group, the reverse of bindPrice. Container visibility is decided at
     * the end by whether any chip was added.
     */
    private void bindTags(FlexboxLayout tagsContainer, Commodity item) {
        Context mContext = tagsContainer.getContext();

        tagsContainer.removeAllViews();

        int radius = SizeUtils.dp2px(2);

        if (item.welfares != null && item.welfares.spell != null && item.welfares.spell.show) {//拼团
            // Splits on single spaces; addAllowanceTags skips the first word.
            String[] pits = item.welfares.spell.info.name.split(" ");
            addAllowanceTags(mContext, tagsContainer, item, pits, radius);
        } else if (item.welfares != null && item.welfares.seckill_group != null && item.welfares.seckill_group.show) {
            String[] pits = item.welfares.seckill_group.info.name.split(" ");
            addAllowanceTags(mContext, tagsContainer, item, pits, radius);
        } else if (item.welfares != null && item.welfares.sale != null && item.welfares.sale.show) {//秒杀
            //无标签
        } else if (item.welfares != null && item.welfares.voucher != null && item.welfares.voucher.show) {//优惠券
            int color = DrawableUtils.getColor(R.color.primary);
            int strokeWidth = 1;
            Drawable background = DrawableUtils.createStrokeDrawable(Color.parseColor("#FFF1F0"), radius, color, strokeWidth);
            tagsContainer.addView(buildTagView(mContext, item.welfares.voucher.info.name, background, true, color));
        } else if (item.welfares != null && item.welfares.md != null && item.welfares.md.show) {
            //无标签
        } else if (item.is_drainage) {//提货金
            int color = DrawableUtils.getColor(R.color.primary);
            int strokeWidth = 1;
            Drawable background = DrawableUtils.createStrokeDrawable(Color.parseColor("#FFF1F0"), radius, color, strokeWidth);
            tagsContainer.addView(buildTagView(mContext, "提货金抵扣，0元免费拿", background, true, color));
        } else if (item.welfares != null && item.welfares.lm_coupon != null && item.welfares.lm_coupon.show) {
            int color = DrawableUtils.getColor(R.color.primary);
            int strokeWidth = 1;
            Drawable background = DrawableUtils.createStrokeDrawable(Color.parseColor("#FFF1F0"), radius, color, strokeWidth);
            tagsContainer.addView(buildTagView(mContext, item.welfares.lm_coupon.info.name, background, true, color));
        } else if (item.welfares != null && item.welfares.lm_discount != null && item.welfares.lm_discount.show) {
            int color = DrawableUtils.getColor(R.color.primary);
            int strokeWidth = 1;
            Drawable background = DrawableUtils.createStrokeDrawable(Color.parseColor("#FFF1F0"), radius, color, strokeWidth);
            tagsContainer.addView(buildTagView(mContext, item.welfares.lm_discount.info.sub_name, background, true, color));
        } else if (!TextUtils.isEmpty(item.tag_info)) {//其它标签
            // Free-form tags are semicolon-separated. Empty entries are skipped, each name is cut
            // to 8 chars plus "...", and adding stops once the running length passes 16. For
            // example, "abcdefghij;xy;12345678" gives "abcdefgh..." (len 11), then "xy..." because
            // 13+8 exceeds 16, then stops at 21.
            String[] tagInfoStr = item.tag_info.split(";");
            int len = 0;
            for (int i = 0; i < tagInfoStr.length; i++) {
                String tagName = tagInfoStr[i];
                if (TextUtils.isEmpty(tagName)) {
                    continue;
                }

                boolean truncate = false;
                if (tagName.length() > 8) {
                    truncate = true;
                    tagName = tagName.substring(0, 8) + "...";
                }

                len += tagName.length();

                if (len > 16) {
                    break;
                }

                // An ellipsis is added only to an untruncated tag when the next raw tag would push
                // the total past 16. That added "..." is not counted in len.
                if (i + 1 < tagInfoStr.length && len + tagInfoStr[i + 1].length() > 16 && !truncate) {
                    tagName += "...";
                }

                Drawable background = DrawableUtils.getDrawable(R.drawable.selector_round_border_btn_gray);
                tagsContainer.addView(buildTagView(mContext, tagName, background, true, Color.parseColor("#FF999999")));
            }
        }

        // GONE rather than INVISIBLE, so a row with no tags collapses the space.
        if (tagsContainer.getChildCount() > 0) {
            tagsContainer.setVisibility(View.VISIBLE);
        } else {
            tagsContainer.setVisibility(View.GONE);
        }
    }

    private void bindName(TextView tvInfo, Commodity item) {
        // Cleared first because the badge branches build text with append. Badge priority is
        // help_gain above zero, then earn above zero, then children_type 11 with an icon, then the
        // plain name. A non-numeric help_gain makes parseFloat throw.
        tvInfo.setText("");
        if (!TextUtils.isEmpty(item.help_gain) && Float.parseFloat(item.help_gain) > 0) {//赚
            String text = "赚" + item.help_gain + "元/件";
            int colorPrimary = DrawableUtils.getColor(R.color.primary);

            // Badge padding scales with the name's text size, so it stays proportional across font
            // settings.
            float padding = tvInfo.getTextSize() * 0.7f;
            float space = 0.75f;

            tvInfo.setText(createRoundSpan(text, colorPrimary, padding, space));
            tvInfo.append(item.name);

        } else if (item.earn > 0) {

            String text = "优选联盟";
            int colorPrimary = Color.parseColor("#FFE73D52");
            float padding = tvInfo.getTextSize() * 0.7f;
            float space = 0.75f;

            tvInfo.setText(createRoundSpan(text, colorPrimary, padding, space));
            tvInfo.append(item.name);

        } else if (item.children_type == 11) {

            float imageSize = IconUtils.getIconSize(tvInfo);

            tvInfo.setText(createMsSpan(tvInfo.getContext(), item.name, imageSize));
        } else {
            tvInfo.setText(item.name);
        }
    }

    /**
     * A space is appended and left outside the span, so the badge separates from the name appended
     * after it. For example, "优选联盟" becomes 5 chars with the span on 0..4.
     */
    private static SpannableString createRoundSpan(String text, @ColorInt int colorPrimary, float padding, float space) {
        int radius = SizeUtils.dp2px(2);

        SpannableString prefix = new SpannableString(text + ' ');
        RoundBackgroundSpan span = new RoundBackgroundSpan(colorPrimary, Color.WHITE, radius);
        span.setCornerRadius(radius);

        if (padding != 0) {
            span.setPadding(padding);
        }
        span.setSpace(space);

        prefix.setSpan(span, 0, prefix.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return prefix;
    }

    private static SpannableString createMsSpan(Context mContext, String text, float imageSize) {
        // The icon is scaled to the size passed in, which bindName gets from IconUtils for the
        // title view.
        Drawable icon = ContextCompat.getDrawable(mContext, R.mipmap.icon_product_ms);
        icon = IconUtils.scaleDrawable(icon, imageSize);

        String str = "[ms] " + text;
        SpannableString descInfo = new SpannableString(str);
        // The placeholder is the prefix, so index is 0 and the icon replaces the first four
        // characters.
        int index = str.indexOf("[ms]");
        descInfo.setSpan(new DrawableSpan(icon), index, index + "[ms]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return descInfo;
    }

    private static View createTagView(Context mContext, CharSequence tagName, Drawable background, boolean keepPadding) {
        // Passes -1 as the color, which as an ARGB int is opaque white.
        return buildTagView(mContext, tagName, background, keepPadding, -1);
    }

    /**
     * Checks for "[ms]" first, then "[yxlm]". Only the first occurrence is replaced by a 16dp
     * icon, and icon tags use 16sp text while plain tags use 10sp. Horizontal padding of 2dp is
     * applied only when keepPadding is set, and single-line ellipsis is always on.
     */
    private static View buildTagView(Context mContext, CharSequence tagName, Drawable background, boolean keepPadding, int textColor) {
        TextView tagView;
        int radius = SizeUtils.dp2px(2);

        if (tagName.toString().indexOf("[ms]") >= 0) { // 含有ms标签，要加图标
            Drawable icon = ContextCompat.getDrawable(mContext, R.mipmap.icon_ms);
            icon = IconUtils.scaleDrawable(icon, SizeUtils.dp2px(16));
            SpannableString descInfo = new SpannableString(tagName);
            int index = tagName.toString().indexOf("[ms]");
            descInfo.setSpan(new DrawableSpan(icon), index, index + "[ms]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tagView = new TextView(mContext);
            tagView.setText(descInfo);
            tagView.setTextSize(16);
        } else if (tagName.toString().indexOf("[yxlm]") >= 0) {
            Drawable icon = ContextCompat.getDrawable(mContext, R.mipmap.icon_yxlm);
            icon = IconUtils.scaleDrawable(icon, SizeUtils.dp2px(16));
            SpannableString descInfo = new SpannableString(tagName);
            int index = tagName.toString().indexOf("[yxlm]");
            descInfo.setSpan(new DrawableSpan(icon), index, index + "[yxlm]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tagView = new TextView(mContext);
            tagView.setText(descInfo);
            tagView.setTextSize(16);
        } else { // 普通文字标签
            tagView = new TextView(mContext);
            tagView.setText(tagName);
            tagView.setTextSize(10);
        }

        tagView.setTextColor(textColor);
        tagView.setMaxLines(1);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setGravity(Gravity.CENTER);
        tagView.setPadding(keepPadding ? radius : 0, 0, keepPadding ? radius : 0, 0);
        // A null background leaves the TextView's default, as the allowance amount chip does.
        if (background != null) {
            tagView.setBackground(background);
        }
        // Uses FlexboxLayout params so addAllowanceTags can cast them and set wrapBefore. -2 is
        // WRAP_CONTENT. The end margin is 1.5 times the 2dp radius; at density 3 that is 6px,
        // giving 9px.
        ViewGroup.MarginLayoutParams lp = new FlexboxLayout.LayoutParams(-2, -2);
        lp.setMarginEnd((int) (radius * 1.5f));
        lp.bottomMargin = radius;
        tagView.setLayoutParams(lp);
        return tagView;
    }

    /**
     * The first four characters, the label and the currency sign, are set to 11sp, and so are any
     * digits after the dot. For example, "12.50" becomes "最高赚￥12.50", whose dot sits at index 6,
     * so "50" is shrunk.
     */
    private CharSequence buildMaxEarnText(String value) {
        String text = "最高赚￥" + value;
        SpannableString result = new SpannableString(text);
        result.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(11)),
                0,
                4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int indexOfDot = text.indexOf(".");
        if (indexOfDot != -1) {
            result.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(11)),
                    indexOfDot + 1,
                    text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Only the currency sign and the decimals drop to 12sp; the integer part keeps the view's
     * size. For example, "19.90" gives "￥19.90", whose dot is at index 3, so chars 4..6 shrink.
     */
    private CharSequence buildPriceText(String value) {
        String text = "￥" + value;
        SpannableString result = new SpannableString(text);
        result.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(12)),
                0,
                1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int indexOfDot = text.indexOf(".");
        if (indexOfDot != -1) {
            result.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(12)),
                    indexOfDot + 1,
                    text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    private boolean isSaleActive(Commodity item) {
        // Shared by the countdown bind and the detach handler, so both agree on which rows own a
        // running timer.
        return item.welfares != null && item.welfares.sale != null && item.welfares.sale.show;
    }

    private boolean hasSubhead(Commodity item) {
        return !TextUtils.isEmpty(item.subhead);
    }

    private boolean hasHelpWelfare(Commodity item) {
        // True when either help or md is shown; bindWelfareText relies on this to reach one of its
        // two branches.
        return item.welfares != null && ((item.welfares.help != null && item.welfares.help.show) || (item.welfares.md != null && item.welfares.md.show));
    }

    private void dispatchItemClick(Commodity item, ViewHolder holder, View v) {
        if (itemClickListener != null) {
            // The position is read at click time, so it follows removals made after binding. It
            // can be RecyclerView's NO_POSITION while an update is pending.
            itemClickListener.onItemClick(item, holder.getAdapterPosition());
        }
    }

    private void dispatchChildClick(Commodity item, ViewHolder holder, View v) {
        if (childClickListener != null) {
            childClickListener.onChildClick(item, v, holder.getAdapterPosition());
        }
    }

    /**
     * Handles two stages. When the pre-start countdown ends, start_time is zeroed, so the next
     * updateCountdown computes a negative start and switches to the end countdown. When the end
     * countdown finishes, the sale is switched off, so the group hides and bindPrice falls back to
     * the non-sale price. The model item itself is changed, so later rebinds keep this state.
     */
    private void onCountdownEnd(Commodity item, ViewHolder holder, CountdownView countdownView) {
        Commodity.Welfare.Info info = (item.welfares.sale).info;

        if (info.start_time != 0) {
            info.start_time = 0;
            updateCountdown(holder, item);
        } else {
            info.end_time = 0;
            (item.welfares.sale).show = false;
            updateCountdown(holder, item);
            bindPrice(holder, item);
        }
    }

    /**
     * Keeps the binding and the last bound item; the attach and detach hooks read that item
     * because they get no position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterCommodityBinding binding;
        Commodity commodity;

        ViewHolder(AdapterCommodityBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bindCommodity(Commodity item) {
            this.commodity = item;
        }

        public void setCheckedIcon(boolean isSelected) {
            // Selected items show the checked icon; all others show the unchecked one.
            if (isSelected) {
                binding.ivCheck.setImageResource(R.mipmap.icon_checked);
            } else {
                binding.ivCheck.setImageResource(R.mipmap.icon_uncheck);
            }
        }

        public void setPinState(boolean isSelected) {

            // A true value shows the take-down label on gray; false shows the pin label with the
            // gradient border.
            if (isSelected) {
                binding.btnPinUp.setText("取下");
                binding.btnPinUp.setBackgroundResource(R.drawable.selector_round_btn_gray);
            } else {
                binding.btnPinUp.setText("钉住");
                binding.btnPinUp.setBackgroundResource(R.drawable.selector_round_border_btn_linear);
            }
        }
    }

    /**
     * The view argument is whichever button was clicked, pin or manage.
     */
    public interface OnItemChildClickListener {
        void onChildClick(Commodity item, View view, int position);
    }

    /**
     * Fired only in select mode, for a click on the whole row.
     */
    public interface OnItemClickListener {
        void onItemClick(Commodity item, int position);
    }
}
