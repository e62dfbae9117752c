package com.rensatro.tklive.fragment

import android.graphics.Color
import android.view.View
import com.rensatro.tklive.databinding.AdapterAllMaterialBinding
import com.rensatro.tklive.fragment.CommunityNewFragment.OpenDetailGridAdapter
import com.rensatro.tklive.fragment.CommunityNewFragment.TabFilterListener
import com.rensatro.tklive.fragment.CommunityNewFragment.TopTabSelectedListener
import com.rensatro.tklive.databinding.AdapterDyShareItemBinding
import com.rensatro.tklive.databinding.ItemCommunityBandBinding
import com.rensatro.tklive.databinding.ItemCommunityTopTabBinding
import com.rensatro.tklive.databinding.ItemCommunityTopicBinding
import com.rensatro.tklive.model.MBrandCell
import com.rensatro.tklive.model.MTopTabCell
import com.rensatro.tklive.model.MTopicCell
import com.rensatro.tklive.model.MaterialItem
import com.rensatro.tklive.model.ShareActivityItem
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.view.TabViewsKt
import com.bumptech.glide.Glide
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.lzy.ninegrid.ImageInfo
import com.telmetia.jcx.R

/**
 * Binds every community row. The holder's itemViewType is the row's layout resource id, so each
 * branch casts the model to the type that layout expects.
 */
internal class CommunityItemBinder(private val fragment: CommunityNewFragment) : (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val model = fragment

        if (holder.itemViewType == R.layout.adapter_all_material) {
            val item = holder.getModel<Any>() as MaterialItem
            val _bind = AdapterAllMaterialBinding.bind(holder.itemView)
            Glide.with(holder.context).load(item.thumb_pic).placeholder(R.mipmap.icon_head_default).centerCrop().into(_bind.ivAvatar)
            _bind.tvTitle.text = item.username
            // Only the exact string "0" hides the official tag. Any other value, including an
            // empty string, shows it.
            _bind.tvTag.visibility = if (item.is_official == "0") View.GONE else View.VISIBLE
            _bind.tvTime.text = item.created_at
            _bind.tvContent.text = item.content
            // Hidden first so a recycled row never keeps the previous post's product. It is shown
            // again below only when product is non-null.
            _bind.productBg.visibility = View.GONE
            // views, share_num and down_num arrive as strings and are parsed here. An empty or
            // non-numeric value throws NumberFormatException. praise_num is already an Int.
            _bind.tvLiulan.text = BUtils.formatCount(Integer.parseInt(item.views))
            _bind.tvDianzan.text = BUtils.formatCount(item.praise_num)
            _bind.tvZhuanfa.text = BUtils.formatCount(Integer.parseInt(item.share_num))
            _bind.tvXiazai.text = BUtils.formatCount(Integer.parseInt(item.down_num))
            // Both branches set the icon and the colour, so a recycled row never keeps the other
            // like state.
            if (item.is_praise) {
                val drawableLeft = holder.context.resources.getDrawable(R.mipmap.icon_action_zan)
                _bind.tvDianzan.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
                _bind.tvDianzan.setTextColor(Color.parseColor("#FFE83D52"))
            } else {
                val variableName = holder.context.resources.getDrawable(R.mipmap.icon_action_dz)
                _bind.tvDianzan.setCompoundDrawablesWithIntrinsicBounds(variableName, null, null, null)
                _bind.tvDianzan.setTextColor(Color.parseColor("#FF666666"))
            }
            if (item.product != null) {
                _bind.productBg.visibility = View.VISIBLE
                Glide.with(holder.context).load(item.product!!.pic).placeholder(R.drawable.default_image).centerCrop().into(_bind.imgProduct)
                _bind.tvProductTitle.text = item.product!!.name
                // A null price is passed on as an empty string.
                _bind.tvProductMoney.text = BUtils.buildPriceSpannable(item.product!!.price ?: "")
            }
            // The first attachment's type decides the layout for the whole post. Type 1 shows all
            // attachments as an image grid, and any other type shows a single video cover. An
            // empty attachments list throws here.
            if (item.attachments[0].type == 1) {
                _bind.viewImages.visibility = View.VISIBLE
                _bind.videoBg2.visibility = View.GONE
                val list = ArrayList<ImageInfo>()
                for (ments in item.attachments) {
                    val imageInfo = ImageInfo()
                    // The full url is used as the thumbnail whenever snapshot does not start with
                    // "http", for example when it is empty.
                    imageInfo.thumbnailUrl = if (ments.snapshot.startsWith("http")) ments.snapshot else ments.url
                    imageInfo.bigImageUrl = ments.url
                    list.add(imageInfo)
                }
                _bind.viewImages.setAdapter(OpenDetailGridAdapter(list, item, fragment, holder.context))
            } else {
                _bind.viewImages.visibility = View.GONE
                _bind.videoBg2.visibility = View.VISIBLE
                Glide.with(holder.context).load(item.attachments[0].snapshot).placeholder(R.drawable.default_image).centerCrop().into(_bind.imgVideo)
            }
        } else if (holder.itemViewType == R.layout.adapter_dy_share_item) {
            val item = holder.getModel<Any>() as ShareActivityItem
            val _bind = AdapterDyShareItemBinding.bind(holder.itemView)
            if (item.headImgUrl != null) {
                Glide.with(holder.context).load(item.headImgUrl).circleCrop().into(_bind.imgHead)
            }
            // Both values are milliseconds relative to now. A positive diffStart means the
            // activity has not started, and a negative diff means it has ended. For example, an
            // end time 90000 ms ahead gives diff = 90000.
            var diff = item.activityTimeEnd - System.currentTimeMillis()
            var diffStart = item.activityTimeStart - System.currentTimeMillis()
            _bind.tvMerchant.text = item.merchantName
            _bind.tvTime.text = item.createTime
            _bind.tvTopic.text = item.activityTitle
            _bind.tvContent.text = item.activityDesc
            Glide.with(holder.context).load(item.defaultVideo?.videoThumb).into(_bind.imgVideo)
            _bind.tvShareGold.text = "最高可赚\n" + item.gold + item.gold_unit
            // Any non-empty cant_share_msg shows the strip under the video.
            if (item.cant_share_msg != "") {
                _bind.tvVideoBottom.visibility = View.VISIBLE
                _bind.tvVideoBottom.text = item.cant_share_msg
            } else {
                _bind.tvVideoBottom.visibility = View.GONE
            }
            // Clickability follows can_share, so a disabled button also ignores taps.
            if (item.can_share) {
                _bind.btnShare.setBackgroundResource(R.drawable.shape_share_button_bg)
                val drawableLeft = holder.context.resources.getDrawable(R.mipmap.icon_share_dy)
                _bind.btnShare.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
                _bind.btnShare.setTextColor(Color.parseColor("#007E3E"))
                _bind.btnShare.isClickable = true
            } else {
                _bind.btnShare.setBackgroundResource(R.drawable.shape_share_button_bg_disable)
                val drawableLeft = holder.context.resources.getDrawable(R.mipmap.icon_share_dy_disable)
                _bind.btnShare.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
                _bind.btnShare.setTextColor(Color.parseColor("#ffffffff"))
                _bind.btnShare.isClickable = false
            }
            // Status 0 shows the share counter and progress bar. Statuses 1 and 2 replace them
            // with a result text and grey out the countdown. Any other status changes none of
            // these views.
            if (item.status == 0) {
                _bind.tvShareCnt.text = "分享次数:" + item.activityUseNum + "/" + item.activityTotalNum
                _bind.progressBarH.max = item.activityTotalNum
                _bind.progressBarH.progress = item.activityUseNum
                _bind.tvResult.visibility = View.GONE
                _bind.tvShareCnt.visibility = View.VISIBLE
                _bind.progressBarH.visibility = View.VISIBLE
                _bind.shareArea.visibility = View.VISIBLE
                // The end flag appears once the end time has passed or every share slot is used,
                // e.g. 10/10.
                if (diff < 0 || item.activityUseNum >= item.activityTotalNum) {
                    _bind.shareFlag.visibility = View.VISIBLE
                    _bind.shareFlag.setImageResource(R.mipmap.share_end)
                } else {
                    _bind.shareFlag.visibility = View.INVISIBLE
                }
                _bind.tvHour.setBackgroundResource(R.drawable.shape_share_time_bg)
                _bind.tvMin.setBackgroundResource(R.drawable.shape_share_time_bg)
                _bind.tvSecond.setBackgroundResource(R.drawable.shape_share_time_bg)
                _bind.tvPoint.setTextColor(Color.parseColor("#FF666666"))
                _bind.tvPoint1.setTextColor(Color.parseColor("#FF666666"))
            } else if (item.status == 1) {
                _bind.shareArea.visibility = View.INVISIBLE
                _bind.tvResult.visibility = View.VISIBLE
                _bind.tvShareCnt.visibility = View.GONE
                _bind.progressBarH.visibility = View.GONE
                _bind.tvResult.text = "活动已分享，视频正在审核中.."
                _bind.shareFlag.visibility = View.VISIBLE
                _bind.shareFlag.setImageResource(R.mipmap.share_done)
                _bind.tvHour.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                _bind.tvMin.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                _bind.tvSecond.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                _bind.tvPoint.setTextColor(Color.parseColor("#FFBBBBBB"))
                _bind.tvPoint1.setTextColor(Color.parseColor("#FFBBBBBB"))
            } else if (item.status == 2) {
                _bind.shareArea.visibility = View.INVISIBLE
                _bind.tvResult.visibility = View.VISIBLE
                _bind.tvShareCnt.visibility = View.GONE
                _bind.progressBarH.visibility = View.GONE
                _bind.tvResult.text = "分享成功，" + item.gold_unit + "已发放"
                _bind.shareFlag.visibility = View.VISIBLE
                _bind.shareFlag.setImageResource(R.mipmap.share_done)
                _bind.tvHour.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                _bind.tvMin.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                _bind.tvSecond.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                _bind.tvPoint.setTextColor(Color.parseColor("#FFBBBBBB"))
                _bind.tvPoint1.setTextColor(Color.parseColor("#FFBBBBBB"))
            }
            // This runs after the status branch and overrides it. The share area is hidden when
            // the quota is used up, the activity has not started, or it has ended.
            if (item.activityUseNum >= item.activityTotalNum || diffStart > 0 || diff < 0) {
                _bind.shareArea.visibility = View.INVISIBLE
            }
            // A recycled view may still run the countdown of its previous item
            val lastTimer = fragment.pendingCountdowns.get(_bind.tvHour)
            if (lastTimer != null) {
                lastTimer.cancel()
            }
            // If the activity has not started, the countdown targets the start time instead of the
            // end. Each tick is 1000 ms, so diff = 3600000 counts down one hour.
            if (diff > 0) {
                _bind.tvTimeDesc.text = "离活动结束"
                if (diffStart > 0) {
                    _bind.tvTimeDesc.text = "离活动开始"
                    diff = diffStart
                }
                val shareCountDownTimer = ShareDyFragment.ShareCountDownTimer(diff, 1000, _bind.tvHour, _bind.tvMin, _bind.tvSecond)
                shareCountDownTimer.start()
                // Keyed by this row's hour TextView, so the next bind of the same recycled view
                // finds and cancels it.
                fragment.pendingCountdowns[_bind.tvHour] =shareCountDownTimer
                _bind.timeBg.visibility = View.VISIBLE
            } else {
                _bind.timeBg.visibility = View.INVISIBLE
                _bind.tvTimeDesc.text = "活动已结束"
            }
            val marqueeView = _bind.marqueeView
            // An empty share_roll skips the marquee call.
            if (item.share_roll.size > 0) {
                marqueeView.startWithList(item.share_roll)
            }
            val list = item.createActionItem()
            if (list.size > 0) {
                val tableView = _bind.tableView
                tableView.visibility = View.VISIBLE
                tableView.bindingAdapter.models = list
            } else {
                // The action table is hidden when the item produces no actions.
                _bind.tableView.visibility = View.GONE
            }
        } else if (holder.itemViewType == R.layout.item_community_band) {
            val cell = holder.getModel<Any>() as MBrandCell
            val _bind = ItemCommunityBandBinding.bind(holder.itemView)
            val bandTable = _bind.bandTable
            bandTable.bindingAdapter.models = cell.brands
        } else if (holder.itemViewType == R.layout.item_community_topic) {
            val cell = holder.getModel<Any>() as MTopicCell
            val _bind = ItemCommunityTopicBinding.bind(holder.itemView)
            val topicTable = _bind.topicTable
            topicTable.bindingAdapter.models = cell.topics
        } else if (holder.itemViewType == R.layout.item_community_top_tab) {
            val cell = holder.getModel<Any>() as MTopTabCell
            val _bind = ItemCommunityTopTabBinding.bind(holder.itemView)
            // Tab 1 shows the filter tabs and hides the earn text. Other tabs do the reverse.
            if (model.currentTab == 1) {
                _bind.tvEarn.visibility = View.INVISIBLE
                _bind.mTabLayout.visibility = View.VISIBLE
            } else {
                _bind.tvEarn.visibility = View.VISIBLE
                _bind.mTabLayout.visibility = View.GONE
            }
            // Tabs and the listener are added only while the layout is empty. Rebinding the same
            // view reuses them, so listeners are never attached twice. The tab with id 1 starts
            // selected.
            if (_bind.tabLayout.tabCount <= 0) {
                for (item in cell.items) {
                    val tab = _bind.tabLayout.newTab()
                    TabViewsKt.createShareTab(tab, holder.context, item, true)
                    tab.id = Integer.parseInt(item.id)
                    if (tab.id == 1) {
                        TabViewsKt.selectTab(tab)
                    } else {
                        TabViewsKt.unselectTab(tab)
                    }
                    _bind.tabLayout.addTab(tab)
                }
                _bind.tabLayout.addOnTabSelectedListener(TopTabSelectedListener(_bind, fragment))
            }
            // The same build-once rule applies to the filter tabs. Their ids come from parsing
            // item.id, which throws if the id is not numeric.
            if (_bind.mTabLayout.tabCount <= 0) {
                for (item in cell.mItems) {
                    val tab = _bind.mTabLayout.newTab()
                    TabViewsKt.addTitleTab(tab, holder.context, item.title)
                    tab.id = Integer.parseInt(item.id)
                    if (tab.id == 1) {
                        TabViewsKt.applySelectedStyle(tab)
                    }
                    _bind.mTabLayout.addTab(tab)
                }
                _bind.mTabLayout.addOnTabSelectedListener(TabFilterListener(fragment))
            }
            // currentTab and sharePage are 1-based, so currentTab 2 selects the tab at index 1.
            _bind.tabLayout.selectTab(_bind.tabLayout.getTabAt(model.currentTab - 1))
            _bind.mTabLayout.selectTab(_bind.mTabLayout.getTabAt(model.sharePage - 1))
        }
    }
}
