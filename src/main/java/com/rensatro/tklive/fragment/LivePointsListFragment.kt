/*
 * Shows a list of PointInfo tiers in a RecyclerView and keeps one live countdown running for a
 * tier that is still waiting to open. requestList loads the list for the "type" argument on the IO
 * dispatcher, then hands the shared items list to the adapter. onBind styles each row by status
 * and may call startCountdown. That countdown calls requestList again once its target time passes,
 * so the list reloads when a tier opens. The job, countdownBean and items fields are shared by all
 * three paths.
 */
package com.rensatro.tklive.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.databinding.FragmentLivePointsListBinding
import com.rensatro.tklive.databinding.ItemPointCellBinding
import com.rensatro.tklive.model.PointInfo
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.telmetia.jcx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LivePointsListFragment : BaseFragment() {
    private lateinit var mBinding: FragmentLivePointsListBinding
    /**
     * The single running countdown coroutine; null means the next pending row bound may start one.
     */
    private var job: Job? = null
    /**
     * The model the current countdown tracks, compared by identity so that rebinding the same row
     * keeps its countdown.
     */
    private var countdownBean: PointInfo? = null
    private val items = arrayListOf<Any>()

    /**
     * Ticks every 500 ms from bean.time, an epoch value in seconds; for example, time 1000 at
     * clock 999500 ms leaves 1 second. It writes only while the view's tag is still this bean, so
     * a recycled view showing another row is left alone.
     */
    private fun startCountdown(bean: PointInfo, time_view: TextView) {
        val min_time = bean.time
        // Cancels any earlier countdown first, so at most one loop runs at a time.
        job?.cancel()
        countdownBean = bean
        job = lifecycleScope.launch {
            while (true) {
                val remain = min_time - (DrawableUtils.currentTimeMillis() / 1000)
                if (remain <= 0) {
                    // requestList cancels this same job and clears it, then the return ends the
                    // loop.
                    requestList()
                    return@launch
                }
                if (time_view.tag === bean) {
                    val text = BUtils.formatCountdown(remain)
                    time_view.text = BUtils.highlightText(text, text, requireContext())
                }
                delay(500)
            }
        }
    }

    /**
     * Clears job so that the first pending row bound after the reload can start a fresh countdown.
     */
    fun requestList(force: Boolean = true) {
        job?.cancel()
        job = null
        // Items are cleared before the fetch, so a failed or not-ok response leaves the list empty
        // without reassigning the adapter's models.
        items.clear()
        // Without arguments, or with a type other than 5, 7 or 8, the point-info endpoint is used.
        val t = arguments?.getInt("type") ?: 4

        lifecycleScope.launch {
            val d = withContext(Dispatchers.IO) {
                try {
                    when (t) {
                        5 -> ApiServiceProvider.getService().getCzzInfo(LiveSession.wid, LiveSession.liveId)
                        7 -> ApiServiceProvider.getService().getWelfareBeanInfo(LiveSession.wid, LiveSession.liveId)
                        8 -> {
                            // A missing "id" argument sends an empty string to getBagInfo.
                            val id = arguments?.getString("id") ?: ""
                            ApiServiceProvider.getService().getBagInfo(LiveSession.wid, LiveSession.liveId, id)
                        }

                        else -> ApiServiceProvider.getService().getPointInfo(LiveSession.wid, LiveSession.liveId)
                    }
                } catch (e: Exception) {
                    // Any exception is turned into null, so failures are dropped silently.
                    null
                }
            }
            if (d?.ok == true) {
                items.addAll(d.list)
                // The same items instance is assigned each time, after it has been refilled.
                mBinding.recyclerView.bindingAdapter.models = items
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentLivePointsListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.recyclerView.linear().setup {
            addType<PointInfo>(R.layout.item_point_cell)
            onBind {
                if (itemViewType == R.layout.item_point_cell) {
                    val m = getModel<PointInfo>()
                    // The binding is rebuilt from itemView on every bind.
                    val binding = ItemPointCellBinding.bind(itemView)
                    // The tag links this view to its model for the identity check in
                    // startCountdown.
                    binding.time.tag = m
                    val name_v = binding.name
                    val prefix = "第${m.name}档"
                    name_v.text = BUtils.highlightText(prefix, m.name, requireContext())
                    // Status 1 is drawn in the darker gray and status 2 in the lighter gray; any
                    // other status leaves the colors as they were.
                    when (m.status) {
                        1 -> {
                            binding.time.setTextColor(Color.parseColor("#FF333333"))
                            binding.name.setTextColor(Color.parseColor("#FF333333"))
                            binding.gold.setTextColor(Color.parseColor("#FF333333"))
                            binding.goldPrefix.setTextColor(Color.parseColor("#FF333333"))
                            binding.goldName.setTextColor(Color.parseColor("#FF333333"))
                            val remain = m.time - (DrawableUtils.currentTimeMillis() / 1000)
                            // Once the target time has passed, the row shows the fixed started
                            // text and hides the countdown view.
                            if (remain <= 0) {
                                binding.time.textSize = 18f
                                binding.time.text = "开抢中"
                                binding.countdown.visibility = View.GONE
                            } else {
                                binding.time.textSize = 16f
                                // The first text comes from m.sec, while later ticks are computed
                                // from m.time.
                                val text = BUtils.formatCountdown(m.sec.toLong())
                                binding.time.text = BUtils.highlightText(text, text, requireContext())
                                binding.countdown.visibility = View.VISIBLE
                                // Only the first such row bound while no job exists, or a row
                                // showing the item already counting down, gets a live countdown.
                                if (job == null || countdownBean === m) {
                                    startCountdown(m, binding.time)
                                }
                            }
                        }

                        2 -> {
                            binding.time.textSize = 18f
                            binding.name.setTextColor(Color.parseColor("#FF999999"))
                            binding.time.setTextColor(Color.parseColor("#FF999999"))
                            binding.time.text = "已结束"
                            binding.countdown.visibility = View.GONE
                            binding.gold.setTextColor(Color.parseColor("#FF999999"))
                            binding.goldPrefix.setTextColor(Color.parseColor("#FF999999"))
                            binding.goldName.setTextColor(Color.parseColor("#FF999999"))
                        }
                    }
                    binding.gold.text = m.total
                    binding.desc.text = "${m.num}人可得| ${m.join_num}人已参与"

                    // The unit label follows the same "type" argument as requestList, with the
                    // same default of 4.
                    val boSubType: Int = arguments?.getInt("type") ?: 4
                    when (boSubType) {
                        5 -> {
                            binding.goldName.text = "成长值"
                        }

                        7 -> {
                            binding.goldName.text = "金豆"
                        }

                        8 -> {
                            // For type 8, prize_type "9" and "10" give the same label and anything
                            // else falls back to the type 7 label.
                            val prizeType: String = arguments?.getString("prize_type") ?: ""
                            when (prizeType) {
                                "9" -> {
                                    binding.goldName.text = "张"
                                }

                                "10" -> {
                                    binding.goldName.text = "张"
                                }

                                else -> {
                                    binding.goldName.text = "金豆"
                                }
                            }
                        }

                        else -> {
                            binding.goldName.text = "积分"
                        }
                    }
                }
            }
        }
        // Runs after setup so that the adapter exists before models are assigned.
        requestList()
    }
}
