/*
 * Shows a paged list of welfare participants for the current live session, with a header that
 * shows totals and a countdown to the "startTime" argument. onViewCreated sets up the row binding
 * and the refresh and load-more listeners, then loads the first page. requestList fetches on the
 * IO dispatcher and updates the shared offset and items. It then calls updateTop, and falls back
 * to refreshList when the list is empty. updateTop keeps a single countdown job that ticks every
 * 500 ms and, once time runs out, switches the header text and may redraw the empty state.
 */
package com.rensatro.tklive.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.databinding.FragmentLivePrizeListBinding
import com.rensatro.tklive.databinding.ItemHongbaoBinding
import com.rensatro.tklive.model.WelfareItem
import com.rensatro.tklive.model.WelfareTop
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.bumptech.glide.Glide
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.telmetia.jcx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LivePrizeListFragment : BaseFragment() {
    /**
     * Offset text from the last successful reply, sent by the next load-more; it is null until the
     * first success.
     */
    private var offset: String? = null
    private lateinit var binding: FragmentLivePrizeListBinding
    /**
     * Backing list given to the adapter: a refresh clears it, a load-more appends to it, and the
     * same instance is assigned to models each time.
     */
    private val items = ArrayList<Any>()
    /**
     * The running countdown, kept so updateTop can cancel it and only one loop updates the header.
     */
    private var job: Job? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLivePrizeListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.linear().setup {
            addType<WelfareItem>(R.layout.item_hongbao)
            onBind {
                if (itemViewType == R.layout.item_hongbao) {
                    val item = getModel<WelfareItem>()
                    val binding = ItemHongbaoBinding.bind(itemView)
                    Glide.with(context).load(item.thumb_pic).into(binding.ivCover)
                    binding.tvTitle.text = item.name
                    // With a prize, tag, value and unit are joined with no separator; without one,
                    // the text depends only on whether the activity is over.
                    if (item.has_prize) {
                        binding.tvDetail.text = item.tag + item.value + item.unit
                    } else {
                        binding.tvDetail.text = if (item.is_over) "未中奖" else "已参与"
                    }
                }
            }
        }
        binding.refreshLayout.setOnRefreshListener {
            requestList(true)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            requestList(false)
        }
        // The first load uses the default isRefresh = true, so it asks for offset "0".
        requestList()
    }

    private fun requestList(isRefresh: Boolean = true) {
        lifecycleScope.launch {
            val list = withContext(Dispatchers.IO) {
                try {
                    val id: String = arguments?.getString("id") ?: ""
                    // A refresh starts from offset 0, load-more from the offset of the last reply.
                    ApiServiceProvider.getService().getWelfareUserList(
                        LiveSession.wid,
                        LiveSession.liveId,
                        0,
                        id,
                        if (isRefresh) "0" else offset
                    )
                } catch (e: Exception) {
                    null
                }
            }
            // An exception or a non-ok response leaves items unchanged and ends the refresh or
            // load-more as failed.
            if (list?.getOk() != true) {
                if (isRefresh) binding.refreshLayout.finishRefresh(false) else binding.refreshLayout.finishLoadMore(false)
                return@launch
            }
            // The reply's offset is stored as text and used by the next load-more.
            offset = "${list.getOffset()}"
            // No-more-data is set when the server reports no further pages, which stops further
            // load-more calls.
            binding.refreshLayout.setNoMoreData(!list.getHasMore())
            if (isRefresh) items.clear()
            items.addAll(list.getList())
            binding.recyclerView.bindingAdapter.models = items
            updateTop(list.getTop())
            if (isRefresh) binding.refreshLayout.finishRefresh() else binding.refreshLayout.finishLoadMore()
            // An empty list after a successful reply shows the empty state, using the reply's over
            // flag.
            if (items.size == 0) {
                refreshList(list.is_over())
            } else binding.refreshLayout.showContent()
        }
    }

    private fun refreshList(isOver: Boolean) {
        // The defaults only apply when arguments is null; a missing key still reads as 0 from the
        // Bundle.
        val className = arguments?.getInt("type")?:1
        var startTime = arguments?.getLong("startTime")?:0
        // startTime becomes seconds left: a stored 1000 with the clock at 990000 ms gives 1000 -
        // 990 = 10.
        startTime -= DrawableUtils.currentTimeMillis()/1000
        binding.refreshLayout.onEmpty {
            findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.icon_empty_person)
            // For type 1, a reached start time counts as ended. For other types it counts as
            // started, and before it they show a not-started message with a different image.
            if (className == 1) {
                if (isOver || startTime <= 0) {
                    findViewById<TextView>(R.id.msg).text = "活动已结束"
                    findViewById<TextView>(R.id.subMsg).text = ""
                } else {
                    findViewById<TextView>(R.id.msg).text = "当前暂无人员参与"
                    findViewById<TextView>(R.id.subMsg).text = "邀请大家来参与吧"
                }
            } else {
                if (isOver || startTime <= 0) {
                    findViewById<TextView>(R.id.msg).text = "当前暂无人员参与"
                    findViewById<TextView>(R.id.subMsg).text = "邀请大家来参与吧"
                } else {
                    findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.icon_empty_fudai)
                    findViewById<TextView>(R.id.msg).text = "活动未开始"
                    findViewById<TextView>(R.id.subMsg).text = "请耐心等待哦"
                }
            }
        }
        // onEmpty only sets up the empty view's content; showEmpty is what displays it.
        binding.refreshLayout.showEmpty()
    }

    private fun updateTop(top: WelfareTop){
        binding.header.tvDesc.text = "${top.num}人可得| ${top.join_num}人已参与"
        binding.header.tvGold.text = top.value
        binding.header.tvGoldName.text = top.unit
        val startTime = arguments?.getLong("startTime")?:0
        val className = arguments?.getInt("type")?:1
        // Each successful request calls updateTop, so the old loop is cancelled before a new one
        // starts.
        job?.cancel()
        job = lifecycleScope.launch {
            // Ticks every 500 ms until the time left reaches zero; lifecycleScope also ends it
            // when the fragment's lifecycle is destroyed.
            while (true){
                val time = startTime - DrawableUtils.currentTimeMillis()/1000
                if (time <= 0){
                    binding.header.tvDjs.visibility = View.GONE
                    binding.header.tvTime.text = if (className == 1) "已结束" else "开抢中"
                    // If the list is still empty when the countdown ends, it calls showContent and
                    // then refreshList(false), which ends in showEmpty. startTime is now past, so
                    // the empty texts follow the started or ended branch.
                    if (items.size <= 0) {
                        binding.refreshLayout.showContent()
                        refreshList(false)
                    }
                    break
                }
                // Remaining seconds are passed to BUtils.formatCountdown for display.
                binding.header.tvTime.text = BUtils.formatCountdown(time)
                binding.header.tvDjs.visibility = View.VISIBLE
                binding.header.tvDjs.text = "倒计时"
                delay(500)
            }
        }
    }
}
