/*
 * Shows a live room's prize draw. onViewCreated sets up a linear product list and a refresh
 * layout, then calls requestList, which fetches the draw info off the main thread. On an ok
 * response, updateTop fills the header and may start a countdown, and bindCondition shows the
 * entry condition. The products then either fill the list adapter or bring up the empty state.
 * drawResp keeps the last response for the prize dialog, and countdownJob keeps the one running
 * countdown so each header update can cancel the previous one.
 */
package com.rensatro.tklive.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.databinding.FragmentLivePrizeListBinding
import com.rensatro.tklive.databinding.ItemLotteryProductBinding
import com.rensatro.tklive.dialog.LivePrizeListDialog
import com.rensatro.tklive.model.WelfareDrawInfo
import com.rensatro.tklive.model.WelfareDrawResp
import com.rensatro.tklive.model.WelfareProduct
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.bumptech.glide.Glide
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.google.gson.Gson
import com.telmetia.jcx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveDrawListFragment : BaseFragment() {

    private lateinit var mBinding: FragmentLivePrizeListBinding
    /**
     * Last fetched response, which is null after a failed request; showPrizeDialog reads the
     * coupons from here.
     */
    private var drawResp: WelfareDrawResp? = null
    /**
     * At most one countdown runs at a time, because updateTop cancels this job before starting a
     * new one or when sec is "0".
     */
    private var countdownJob: Job? = null

    // ===== fragment生命周期区 =====

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentLivePrizeListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.recyclerView.apply {
            linear()
            // The adapter has to exist before requestList runs, since an ok response writes its
            // products into bindingAdapter.models.
            setup(RecyclerSetup::setupAdapter)
        }
        mBinding.refreshLayout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(false)
        }

        requestList()
    }

    /**
     * Registers the empty-view binder before showing the empty state, so the empty layout gets its
     * icon and texts.
     */
    private fun resetAndRefresh() {
        mBinding.refreshLayout.onEmpty(EmptyViewSetup::bindEmpty)
        mBinding.refreshLayout.showEmpty()
    }

    private fun bindCondition(prize: WelfareDrawInfo) {
        mBinding.tips.visibility = View.VISIBLE
        // When product_limit is 2 the no-limit text is shown; any other value shows the purchase
        // window from start_time to end_time.
        if (prize.product_limit == 2) {
            mBinding.tips.setText("参与条件：无限制")
        } else {
            mBinding.tips.setText("参与条件：${prize.start_time}至${prize.end_time}购买以下指定商品")
        }
    }


    private fun updateTop(top: WelfareDrawInfo) {
        mBinding.header.tvDesc.setText("${top.num}人可得| ${top.join_num}人已参与")
        mBinding.header.tvGold.setText("${top.total}")
        mBinding.header.tvGoldName.setText(top.unit)

        // Only prize types "3" and "7" show the detail button, which opens the prize dialog for
        // this draw; other types hide it.
        if (top.prize_type == "3" || top.prize_type == "7") {
            mBinding.header.tvDetailBtn.visibility = View.VISIBLE
            mBinding.header.tvDetailBtn.setOnClickListener {
                showPrizeDialog(top, it)
            }
        } else {
            mBinding.header.tvDetailBtn.visibility = View.GONE
        }


        // A sec of "0" stops any countdown and shows the drawing state at once. Otherwise a
        // countdown starts only when the draw has an id.
        if (top.sec == "0") {
            countdownJob?.cancel()
            mBinding.header.tvDjs.visibility = View.GONE
            mBinding.header.tvTime.setText("开奖中")
        } else if (top.id != null) {
            // time is compared in seconds against DrawableUtils.currentTimeMillis() divided by
            // 1000. For example, a target of 1000 and a now of 940 leaves 60 seconds to format.
            val target = top.time.toLong()
            countdownJob?.cancel()
            // 每500毫秒刷新一次开奖倒计时
            countdownJob = lifecycleScope.launch {
                while (true) {
                    val now = DrawableUtils.currentTimeMillis() / 1000
                    val seconds = target - now

                    // Once the target is reached the loop ends for good, and only a later
                    // updateTop call can start another countdown.
                    if (seconds <= 0) {
                        mBinding.header.tvDjs.visibility = View.GONE
                        mBinding.header.tvTime.setText("开奖中")
                        break
                    }
                    val sf = BUtils.formatDuration(seconds)
                    mBinding.header.tvTime.setText(sf)
                    mBinding.header.tvDjs.visibility = View.VISIBLE
                    mBinding.header.tvDjs.setText("倒计时")
                    delay(500)
                }
            }
        }
    }

    private fun showPrizeDialog(top: WelfareDrawInfo, view: View) {
        val bundle = Bundle().apply {
            putString("prize_type", top.prize_type)
            putString("id", top.id)
            // Coupons are passed as JSON text taken from the latest response held in drawResp.
            putString("couponStr", Gson().toJson(drawResp!!.info!!.coupons))
            putInt("type", 10)
        }
        LivePrizeListDialog().apply {
            arguments = bundle
        }.show(childFragmentManager, "javaClass")
    }

    fun requestList(refresh: Boolean = true) {
        lifecycleScope.launch {
            // Any exception from the call becomes null, so a failed request leaves the current
            // views as they are.
            drawResp = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().getDrawInfo(LiveSession.wid, LiveSession.liveId)
                } catch (e: Exception) {
                    null
                }
            }

            drawResp?.let {

                if (it.ok) {
                    updateTop(it.info!!)
                    bindCondition(it.info!!)
                    // A null or empty product list shows the empty state instead of the list.
                    if (it.info?.products.isNullOrEmpty()) {
                        resetAndRefresh()
                    } else {
                        mBinding.recyclerView.bindingAdapter.models = it.info?.products!!
                        mBinding.refreshLayout.showContent()
                    }

                }
            }

        }
    }

    // ===== 布局适配器区 =====
    private object RecyclerSetup {
        fun setupAdapter(adapter: BindingAdapter, recyclerView: RecyclerView) {
            adapter.addType<WelfareProduct>(R.layout.item_lottery_product)
            adapter.onBind(ProductItemBinder::bindItem)
        }

    }

    private object ProductItemBinder {

        fun bindItem(holder: BindingAdapter.BindingViewHolder) {
            // Only the product layout registered in setupAdapter is bound here.
            if (holder.itemViewType == R.layout.item_lottery_product) {
                val item = holder.getModel<WelfareProduct>()
                val binding = ItemLotteryProductBinding.bind(holder.itemView)
                Glide.with(holder.context).load(item.pic).into(binding.cover)
                binding.title.setText(item.name)
                // The price is rendered by BUtils as a spannable, with 18f passed as its size.
                binding.detail.setText(BUtils.buildPriceSpannable(item.price, 18f))
            }
        }
    }

    // ===== 空状态布局 =====
    private object EmptyViewSetup {
        fun bindEmpty(v: View, o: Any?) {

            v.findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.icon_empty_draw)
            v.findViewById<TextView>(R.id.msg).setText("直播间福利")
            v.findViewById<TextView>(R.id.subMsg).setText("人人可免费参与抽奖")
        }
    }
}
