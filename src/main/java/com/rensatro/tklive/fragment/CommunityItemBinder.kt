/*
 * Binds every row of the community feed by matching holder.itemViewType against five layouts and
 * casting the holder's model to the matching type: material posts, share-activity cards, brand
 * rows, topic rows and the top tab header. Share cards read and write the fragment's
 * pendingCountdowns map, so a countdown started for one bind can be found and cancelled when the
 * same view is rebound. The tab header reads the fragment's currentTab and sharePage to decide
 * which tabs are shown and selected. Brand, topic and action-item lists are not bound here but
 * handed to nested lists through bindingAdapter.models.
 */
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
import com.rensatro.tklive.view.TabViews
import com.bumptech.glide.Glide
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.lzy.ninegrid.ImageInfo
import com.telmetia.jcx.R

internal class CommunityItemBinder(private val fragment: CommunityNewFragment) : (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val model = fragment

        // Material posts: each view that only some items use (official tag, product block, image
        // grid or video cover) is set both ways, so a recycled view shows nothing left over from
        // its previous item.
        if (holder.itemViewType == R.layout.adapter_all_material) {
            val item = holder.getModel<Any>() as MaterialItem
            val binding = AdapterAllMaterialBinding.bind(holder.itemView)
            Glide.with(holder.context).load(item.thumb_pic).placeholder(R.mipmap.icon_head_default).centerCrop().into(binding.ivAvatar)
            binding.tvTitle.text = item.username
            // Only an is_official of exactly "0" hides the official tag; any other value shows it.
            binding.tvTag.visibility = if (item.is_official == "0") View.GONE else View.VISIBLE
            binding.tvTime.text = item.created_at
            binding.tvContent.text = item.content
            binding.productBg.visibility = View.GONE
            // views, share_num and down_num are strings parsed to Int before formatting, while
            // praise_num is already numeric; a non-numeric string makes parseInt throw
            // NumberFormatException.
            binding.tvLiulan.text = BUtils.formatCount(Integer.parseInt(item.views))
            binding.tvDianzan.text = BUtils.formatCount(item.praise_num)
            binding.tvZhuanfa.text = BUtils.formatCount(Integer.parseInt(item.share_num))
            binding.tvXiazai.text = BUtils.formatCount(Integer.parseInt(item.down_num))
            // Icon and text colour of the like counter are switched together, so the liked and
            // not-liked looks never mix on a reused view.
            if (item.is_praise) {
                val drawableLeft = holder.context.resources.getDrawable(R.mipmap.icon_action_zan)
                binding.tvDianzan.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
                binding.tvDianzan.setTextColor(Color.parseColor("#FFE83D52"))
            } else {
                val variableName = holder.context.resources.getDrawable(R.mipmap.icon_action_dz)
                binding.tvDianzan.setCompoundDrawablesWithIntrinsicBounds(variableName, null, null, null)
                binding.tvDianzan.setTextColor(Color.parseColor("#FF666666"))
            }
            // productBg was hidden above, so it only reappears when this item has a product; a
            // null price reaches the price formatter as an empty string.
            if (item.product != null) {
                binding.productBg.visibility = View.VISIBLE
                Glide.with(holder.context).load(item.product!!.pic).placeholder(R.drawable.default_image).centerCrop().into(binding.imgProduct)
                binding.tvProductTitle.text = item.product!!.name
                binding.tvProductMoney.text = BUtils.buildPriceSpannable(item.product!!.price ?: "")
            }
            // Reads the first attachment, so attachments must not be empty. Type 1 feeds all
            // attachments into the image grid; any other type shows only the first attachment's
            // snapshot as a video cover.
            if (item.attachments[0].type == 1) {
                binding.viewImages.visibility = View.VISIBLE
                binding.videoBg2.visibility = View.GONE
                val list = ArrayList<ImageInfo>()
                for (ments in item.attachments) {
                    val imageInfo = ImageInfo()
                    // The thumbnail uses the snapshot only when it starts with "http"; otherwise
                    // thumbnail and big image are both the attachment url.
                    imageInfo.thumbnailUrl = if (ments.snapshot.startsWith("http")) ments.snapshot else ments.url
                    imageInfo.bigImageUrl = ments.url
                    list.add(imageInfo)
                }
                // The grid adapter receives the whole item and the fragment as well as the image
                // list.
                binding.viewImages.setAdapter(OpenDetailGridAdapter(list, item, fragment, holder.context))
            } else {
                binding.viewImages.visibility = View.GONE
                binding.videoBg2.visibility = View.VISIBLE
                Glide.with(holder.context).load(item.attachments[0].snapshot).placeholder(R.drawable.default_image).centerCrop().into(binding.imgVideo)
            }
        } else if (holder.itemViewType == R.layout.adapter_dy_share_item) {
            val item = holder.getModel<Any>() as ShareActivityItem
            val binding = AdapterDyShareItemBinding.bind(holder.itemView)
            if (item.headImgUrl != null) {
                Glide.with(holder.context).load(item.headImgUrl).circleCrop().into(binding.imgHead)
            }
            // Both differences are measured against System.currentTimeMillis(): diff < 0 means the
            // activity has ended, diffStart > 0 means it has not started yet.
            var diff = item.activityTimeEnd - System.currentTimeMillis()
            var diffStart = item.activityTimeStart - System.currentTimeMillis()
            binding.tvMerchant.text = item.merchantName
            binding.tvTime.text = item.createTime
            binding.tvTopic.text = item.activityTitle
            binding.tvContent.text = item.activityDesc
            Glide.with(holder.context).load(item.defaultVideo?.videoThumb).into(binding.imgVideo)
            // The gold label is a fixed prefix, a line break, then the amount and its unit joined
            // with no separator.
            binding.tvShareGold.text = "最高可赚\n" + item.gold + item.gold_unit
            if (item.cant_share_msg != "") {
                binding.tvVideoBottom.visibility = View.VISIBLE
                binding.tvVideoBottom.text = item.cant_share_msg
            } else {
                binding.tvVideoBottom.visibility = View.GONE
            }
            // can_share only drives the button's look and clickability; tvVideoBottom above shows
            // cant_share_msg on its own whenever that message is non-empty.
            if (item.can_share) {
                binding.btnShare.setBackgroundResource(R.drawable.shape_share_button_bg)
                val drawableLeft = holder.context.resources.getDrawable(R.mipmap.icon_share_dy)
                binding.btnShare.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
                binding.btnShare.setTextColor(Color.parseColor("#007E3E"))
                binding.btnShare.isClickable = true
            } else {
                binding.btnShare.setBackgroundResource(R.drawable.shape_share_button_bg_disable)
                val drawableLeft = holder.context.resources.getDrawable(R.mipmap.icon_share_dy_disable)
                binding.btnShare.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
                binding.btnShare.setTextColor(Color.parseColor("#ffffffff"))
                binding.btnShare.isClickable = false
            }
            // Status 0 shows the share count and progress bar; 1 and 2 replace them with a result
            // line and a done flag and grey the time boxes, differing only in the result text. Any
            // other status leaves these views as they were.
            if (item.status == 0) {
                binding.tvShareCnt.text = "分享次数:" + item.activityUseNum + "/" + item.activityTotalNum
                // max is set before progress so the bar scales to the total, e.g. 3 used of 10
                // fills 30%.
                binding.progressBarH.max = item.activityTotalNum
                binding.progressBarH.progress = item.activityUseNum
                binding.tvResult.visibility = View.GONE
                binding.tvShareCnt.visibility = View.VISIBLE
                binding.progressBarH.visibility = View.VISIBLE
                binding.shareArea.visibility = View.VISIBLE
                // Within status 0 the end flag appears once time is up or the quota is used, e.g.
                // 10 of 10 used with time still left.
                if (diff < 0 || item.activityUseNum >= item.activityTotalNum) {
                    binding.shareFlag.visibility = View.VISIBLE
                    binding.shareFlag.setImageResource(R.mipmap.share_end)
                } else {
                    binding.shareFlag.visibility = View.INVISIBLE
                }
                binding.tvHour.setBackgroundResource(R.drawable.shape_share_time_bg)
                binding.tvMin.setBackgroundResource(R.drawable.shape_share_time_bg)
                binding.tvSecond.setBackgroundResource(R.drawable.shape_share_time_bg)
                binding.tvPoint.setTextColor(Color.parseColor("#FF666666"))
                binding.tvPoint1.setTextColor(Color.parseColor("#FF666666"))
            } else if (item.status == 1) {
                binding.shareArea.visibility = View.INVISIBLE
                binding.tvResult.visibility = View.VISIBLE
                binding.tvShareCnt.visibility = View.GONE
                binding.progressBarH.visibility = View.GONE
                binding.tvResult.text = "活动已分享，视频正在审核中.."
                binding.shareFlag.visibility = View.VISIBLE
                binding.shareFlag.setImageResource(R.mipmap.share_done)
                binding.tvHour.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                binding.tvMin.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                binding.tvSecond.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                binding.tvPoint.setTextColor(Color.parseColor("#FFBBBBBB"))
                binding.tvPoint1.setTextColor(Color.parseColor("#FFBBBBBB"))
            } else if (item.status == 2) {
                binding.shareArea.visibility = View.INVISIBLE
                binding.tvResult.visibility = View.VISIBLE
                binding.tvShareCnt.visibility = View.GONE
                binding.progressBarH.visibility = View.GONE
                binding.tvResult.text = "分享成功，" + item.gold_unit + "已发放"
                binding.shareFlag.visibility = View.VISIBLE
                binding.shareFlag.setImageResource(R.mipmap.share_done)
                binding.tvHour.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                binding.tvMin.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                binding.tvSecond.setBackgroundResource(R.drawable.shape_share_time_bg_gray)
                binding.tvPoint.setTextColor(Color.parseColor("#FFBBBBBB"))
                binding.tvPoint1.setTextColor(Color.parseColor("#FFBBBBBB"))
            }
            // Runs after the status branch and overrides it: status 0 with 3 of 10 used but
            // diffStart = 5000 (not started) still hides the share area.
            if (item.activityUseNum >= item.activityTotalNum || diffStart > 0 || diff < 0) {
                binding.shareArea.visibility = View.INVISIBLE
            }
            // A recycled view may still run the countdown of its previous item
            val lastTimer = fragment.pendingCountdowns.get(binding.tvHour)
            // The old timer is cancelled before deciding on a new one, so an ended activity leaves
            // no countdown ticking on this view.
            if (lastTimer != null) {
                lastTimer.cancel()
            }
            // A diff of exactly 0 counts as ended. Before the start the same clock counts to the
            // start instead: diffStart = 90000 gives a 90-second timer ticking every 1000 and
            // labelled as time until start.
            if (diff > 0) {
                binding.tvTimeDesc.text = "离活动结束"
                if (diffStart > 0) {
                    binding.tvTimeDesc.text = "离活动开始"
                    diff = diffStart
                }
                val shareCountDownTimer = ShareDyFragment.ShareCountDownTimer(diff, 1000, binding.tvHour, binding.tvMin, binding.tvSecond)
                shareCountDownTimer.start()
                // Stored under tvHour, the same key looked up above, so the next bind of this view
                // finds and cancels it.
                fragment.pendingCountdowns[binding.tvHour] =shareCountDownTimer
                binding.timeBg.visibility = View.VISIBLE
            } else {
                binding.timeBg.visibility = View.INVISIBLE
                binding.tvTimeDesc.text = "活动已结束"
            }
            val marqueeView = binding.marqueeView
            // The marquee is only started when share_roll has entries.
            if (item.share_roll.size > 0) {
                marqueeView.startWithList(item.share_roll)
            }
            // Action items built from the card go to the nested tableView's adapter; the table is
            // hidden when the list is empty.
            val list = item.createActionItem()
            if (list.size > 0) {
                val tableView = binding.tableView
                tableView.visibility = View.VISIBLE
                tableView.bindingAdapter.models = list
            } else {
                binding.tableView.visibility = View.GONE
            }
        } else if (holder.itemViewType == R.layout.item_community_band) {
            // Brand and topic rows only pass their lists to the nested list's adapter, which binds
            // each child row itself.
            val cell = holder.getModel<Any>() as MBrandCell
            val binding = ItemCommunityBandBinding.bind(holder.itemView)
            val bandTable = binding.bandTable
            bandTable.bindingAdapter.models = cell.brands
        } else if (holder.itemViewType == R.layout.item_community_topic) {
            val cell = holder.getModel<Any>() as MTopicCell
            val binding = ItemCommunityTopicBinding.bind(holder.itemView)
            val topicTable = binding.topicTable
            topicTable.bindingAdapter.models = cell.topics
        } else if (holder.itemViewType == R.layout.item_community_top_tab) {
            val cell = holder.getModel<Any>() as MTopTabCell
            val binding = ItemCommunityTopTabBinding.bind(holder.itemView)
            // currentTab 1 shows the filter tab row (mTabLayout) in place of tvEarn; any other tab
            // shows tvEarn and collapses the filter row.
            if (model.currentTab == 1) {
                binding.tvEarn.visibility = View.INVISIBLE
                binding.mTabLayout.visibility = View.VISIBLE
            } else {
                binding.tvEarn.visibility = View.VISIBLE
                binding.mTabLayout.visibility = View.GONE
            }
            // Tabs are built only while the layout is empty, so a rebound holder keeps its tabs
            // and carries one listener rather than gaining one per bind.
            if (binding.tabLayout.tabCount <= 0) {
                for (item in cell.items) {
                    val tab = binding.tabLayout.newTab()
                    TabViews.createShareTab(tab, holder.context, item, true)
                    // Tab ids are the item ids parsed to Int; the tab with id 1 starts styled as
                    // selected and the others unselected.
                    tab.id = Integer.parseInt(item.id)
                    if (tab.id == 1) {
                        TabViews.selectTab(tab)
                    } else {
                        TabViews.unselectTab(tab)
                    }
                    binding.tabLayout.addTab(tab)
                }
                binding.tabLayout.addOnTabSelectedListener(TopTabSelectedListener(binding, fragment))
            }
            if (binding.mTabLayout.tabCount <= 0) {
                for (item in cell.mItems) {
                    val tab = binding.mTabLayout.newTab()
                    TabViews.addTitleTab(tab, holder.context, item.title)
                    tab.id = Integer.parseInt(item.id)
                    if (tab.id == 1) {
                        TabViews.applySelectedStyle(tab)
                    }
                    binding.mTabLayout.addTab(tab)
                }
                binding.mTabLayout.addOnTabSelectedListener(TabFilterListener(fragment))
            }
            // currentTab and sharePage are 1-based while getTabAt is 0-based, so currentTab 2
            // selects the tab at index 1. This runs on every bind, keeping the header in step with
            // the fragment's state.
            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(model.currentTab - 1))
            binding.mTabLayout.selectTab(binding.mTabLayout.getTabAt(model.sharePage - 1))
        }
    }
}
