/*
 * Shows a ranking screen for one activity: a header with the viewer's own standing and a
 * countdown, a podium for the first three ranks, and a paged list for the rest. onCreate builds
 * the request parameters, onViewCreated sets up the list, footer, click handlers and app-bar drag
 * rule, and onActivityCreated starts the first fetch. Each response from fetchRanks either fills
 * the podium and replaces the list on the first page or appends to the list, then saves the
 * returned offset in params for the next load. The host supplies activity details through
 * bindActivityInfo and gets refresh and countdown-end calls through OnActionListener.
 */
package com.rensatro.tklive.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.FragmentLiveMatchBinding
import com.rensatro.tklive.dialog.UserInfoDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.ActivityInfo
import com.rensatro.tklive.model.ActivityRank
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.view.QuickLoadMoreView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import app.download.HttpManager

class LiveMatchFragment : BaseFragment() {

    companion object {
        /**
         * The id is stored under "id" and read back in onCreate, where it is sent as the "aid"
         * request parameter.
         */
        fun newInstance(id: String): LiveMatchFragment {
            val fragment = LiveMatchFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Request parameters shared by every fetch. "offset" is rewritten after each successful
     * response and reset to "0" by reload, so the next request always continues from the last page
     * received.
     */
    private lateinit var params: MutableMap<String, String?>

    private lateinit var binding: FragmentLiveMatchBinding

    private lateinit var adapter: LiveMatchAdapter

    private var listener: OnActionListener? = null

    interface OnActionListener {
        fun onRefresh()
        fun onCountdownEnd()
    }

    /**
     * Read by the app bar's drag callback each time a drag starts. It is recomputed after every
     * successful fetch, so it tracks the current content height.
     */
    private var draggable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so params is ready before the first fetch in
        // onActivityCreated.
        params = LiveSession.commonParams()
        params["aid"] = arguments?.getString("id")
        params["offset"] = "0"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLiveMatchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Fetching here, after onViewCreated, means the adapter and binding that the response
        // callback uses already exist.
        fetchRanks()
    }

    override fun onStop() {
        // Stopping here means the countdown only runs again after bindActivityInfo starts it with
        // a fresh remaining time.
        binding.viewCountdown.stop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnRuler.background = DrawableUtils.createStrokeDrawable(
            ContextCompat.getColor(requireContext(), R.color.purple),
            DensityUtils.dp2px(5),
            Color.parseColor("#FFB28CFF"),
            DensityUtils.dp2px(1)
        )

        binding.recyclerView.background = DrawableUtils.createRoundDrawable(
            Color.parseColor("#80FFFFFF"),
            DensityUtils.dp2px(8)
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // Every position except the last one counted by adapter.itemCount gets an 8dp top
                // gap, so rows are spaced apart.
                if (position != parent.adapter!!.itemCount - 1) {
                    outRect.top = DensityUtils.dp2px(8)
                }
            }
        })
        adapter = LiveMatchAdapter()
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(itemClickListener)
        adapter.loadMoreModule.setOnLoadMoreListener(loadMoreListener)
        val customLoadMoreView = QuickLoadMoreView()
        customLoadMoreView.setLoadEndText("仅展示前100名好物推荐官")
        customLoadMoreView.setTextSize(11F)
        customLoadMoreView.setTextColor(ColorUtils.setAlphaComponent(Color.BLACK, 73))
        // The footer shows its end text when loadMoreEnd(false) is called, which happens once the
        // server reports no further pages.
        adapter.loadMoreModule.loadMoreView = customLoadMoreView

        // Posted so it runs after the header's first layout, when the CoordinatorLayout params
        // hold the resolved behavior. If the behavior is not an AppBarLayout.Behavior, no drag
        // rule is installed.
        binding.viewHeader.post {
            val layoutParams = binding.viewHeader.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior
            if (behavior is AppBarLayout.Behavior) {
                behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        return draggable
                    }
                })
            }
        }

        binding.btnRuler.setOnClickListener(clickListener)
        binding.btnShare.setOnClickListener(clickListener)
        binding.ivAvatarFirst.setOnClickListener(clickListener)
        binding.ivAvatarSecond.setOnClickListener(clickListener)
        binding.ivAvatarThird.setOnClickListener(clickListener)
    }

    // The first three ranks go to the podium, the rest to the list.
    private fun splitRanks(list: List<ActivityRank>): Pair<Array<ActivityRank?>, MutableList<ActivityRank>> {
        val topThree = arrayOfNulls<ActivityRank>(3)
        val ranks = ArrayList<ActivityRank>()
        // For five ranks, indices 0 to 2 fill the podium and the other two go to the list. For two
        // ranks, the third podium slot stays null, which bindRankItem shows as an empty slot.
        list.forEachIndexed { index, rank ->
            when (index) {
                0 -> topThree[0] = rank
                1 -> topThree[1] = rank
                2 -> topThree[2] = rank
                else -> {
                    ranks.add(rank)
                }
            }
        }
        return Pair(topThree, ranks)
    }

    /**
     * Each call requests the page after params["offset"]. Both the first page and later pages go
     * through this one callback, which branches on the offset the server returns. Binding to the
     * lifecycle ties the subscription to the fragment's lifecycle.
     */
    private fun fetchRanks() {
        HttpManager.getInstance().create(Api::class.java)
            .getActivityRanks(params)
            .compose(HttpManager.applySchedulers())
            .compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : HttpCallback<ListModel<ActivityRank>?>() {
                override fun onResult(
                    succeed: Boolean,
                    result: ListModel<ActivityRank>?,
                    requestException: Exception?
                ) {
                    super.onResult(succeed, result, requestException)
                    if (succeed) {
                        // The list is shown only when the total exceeds the three podium places. A
                        // successful response never hides it here.
                        if (result!!.total > 3) {
                            binding.recyclerView.visibility = View.VISIBLE
                        }
                        // An offset of 1 marks the first page. After reload sends "0", the reply
                        // has offset 1 and rebuilds the podium and the list. The next load sends
                        // "1", and a reply with offset 2 is appended.
                        if (result.offset == 1) {
                            val pair = splitRanks(result.list)
                            bindTopThree(pair.first, result.unit)
                            adapter.setRanks(pair.second, result.unit)
                            // If the first page does not fill the screen, this asks the load-more
                            // module to disable loading more.
                            adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
                        } else {
                            adapter.addData(result.list)
                        }
                        if (result.hasMore) {
                            adapter.loadMoreModule.loadMoreComplete()
                        } else {
                            // Passing false keeps the footer visible, so the end text is shown
                            // instead of hiding the footer.
                            adapter.loadMoreModule.loadMoreEnd(false)
                        }
                        params["offset"] = result.offset.toString()
                        // The app bar may only be dragged when the content is taller than its container.
                        binding.recyclerView.post {
                            val contentHeight = binding.viewHeader.height + binding.recyclerView.height
                            // For example, a header of 300px and a list of 500px in a 700px
                            // container gives 800 > 700, so dragging is allowed. With a 900px
                            // container, it is not.
                            draggable = contentHeight > binding.viewContainer.height
                        }
                    } else {
                        // With nothing loaded yet, a failure hides the list. Otherwise the footer
                        // switches to its failed state, so the user can try that page again.
                        if (adapter.itemCount == 0) {
                            binding.recyclerView.visibility = View.GONE
                        } else {
                            adapter.loadMoreModule.loadMoreFail()
                        }
                    }
                }
            })
    }

    fun reload() {
        // Resetting to "0" makes the reply count as the first page, which replaces the podium and
        // the list instead of appending to them.
        params["offset"] = "0"
        fetchRanks()
    }

    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }

    private val clickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v) {
                binding.btnRuler -> {
                    listener?.onRefresh()
                }
                binding.btnShare -> {
                    // Posts the liveMatch event code with the value true. Any handling happens
                    // wherever that event is subscribed.
                    val sender = EventBus.obtain(EventCodes.liveMatch)
                    sender.setValues(true)
                    sender.post()
                }
                binding.ivAvatarFirst, binding.ivAvatarSecond, binding.ivAvatarThird -> {
                    // The tag is the ActivityRank set by bindRankItem. An empty podium slot has a
                    // null tag, so tapping it does nothing.
                    v.tag?.let {
                        UserInfoDialog.UserInfoFetcher.show((it as ActivityRank).anchor.xuid, childFragmentManager)
                    }
                }
            }
        }
    }

    /**
     * Called by the host with the activity details. It sets the end state and countdown first,
     * then the viewer's own header row.
     */
    fun bindActivityInfo(result: ActivityInfo) {
        bindActivityState(result)
        bindHeader(result)
    }

    private fun bindActivityState(result: ActivityInfo) {
        if (result.activity.is_over) {
            binding.tvEndTip.text = "活动已结束"
            binding.tvFinishInfo.text = "截止到${result.activity.end_time_txt}的排名情况"
            binding.tvFinishInfo.visibility = View.VISIBLE
            binding.viewCountdown.visibility = View.GONE
        } else {
            binding.tvEndTip.text = "距结束还有"
            binding.tvFinishInfo.visibility = View.GONE
            binding.viewCountdown.visibility = View.VISIBLE
            binding.viewCountdown.setOnCountdownEndListener {
                listener?.onCountdownEnd()
            }
            // end_time is in seconds, so it is scaled to milliseconds before subtracting the
            // current time. For end_time 5000 and a current time of 4,000,000 ms, the countdown
            // starts with 1,000,000 ms remaining.
            binding.viewCountdown.start(result.activity.end_time * 1000 - DrawableUtils.currentTimeMillis())
        }
    }

    private fun bindHeader(result: ActivityInfo) {
        Glide.with(this)
            .load(result.anchor.thumb_pic)
            .placeholder(R.mipmap.default_avatar)
            .error(R.mipmap.default_avatar)
            .into(binding.ivAvatarSelf)
        binding.tvNameSelf.text = DrawableUtils.ellipsize(result.anchor.name, 6)
        binding.tvUnitSelf.text = result.unit
        binding.tvValueSelf.text = result.assistance
        // A rank of 0 means the viewer is not on the list. Any other value is shown as that place.
        binding.tvRankSelf.text = if (result.rank == 0) "未上榜" else "第${result.rank}名"
        binding.tvRankSelf.background = DrawableUtils.createRoundDrawable(Color.parseColor("#fadb14"), DensityUtils.dp2px(2))
    }

    private fun bindTopThree(ranks: Array<ActivityRank?>, unit: String) {
        bindRankItem(1, ranks[0], unit)
        bindRankItem(2, ranks[1], unit)
        bindRankItem(3, ranks[2], unit)
    }

    @SuppressLint("SetTextI18n")
    private fun bindRankItem(rank: Int, item: ActivityRank?, unit: String) {
        val tvName: TextView
        val tvCount: TextView
        val ivAvatar: ImageView
        val ivLiveTag: ImageView
        // Any rank other than 1 or 2 maps to the third podium slot's views.
        when (rank) {
            1 -> {
                tvName = binding.tvNameFirst
                tvCount = binding.tvNumFirst
                ivAvatar = binding.ivAvatarFirst
                ivLiveTag = binding.ivLiveTagFirst
            }
            2 -> {
                tvName = binding.tvNameSecond
                tvCount = binding.tvNumSecond
                ivAvatar = binding.ivAvatarSecond
                ivLiveTag = binding.ivLiveTagSecond
            }
            else -> {
                tvName = binding.tvNameThird
                tvCount = binding.tvNumThird
                ivAvatar = binding.ivAvatarThird
                ivLiveTag = binding.ivLiveTagThird
            }
        }
        if (item != null) {
            tvName.text = DrawableUtils.ellipsize(item.anchor.name, 6)
            tvCount.text = "${item.assistance} $unit"
            Glide.with(this)
                .load(item.anchor.thumb_pic)
                .placeholder(R.mipmap.default_avatar1)
                .into(ivAvatar)
            // The tag carries the rank to the avatar click handler, which opens that anchor's user
            // info.
            ivAvatar.tag = item
            if (item.is_live()) {
                Glide.with(this).asGif()
                    .load(R.mipmap.gif_live_ing)
                    .into(ivLiveTag)
                ivLiveTag.visibility = View.VISIBLE
            } else {
                ivLiveTag.visibility = View.GONE
            }
        } else {
            // When fewer than three ranks exist, an empty slot shows a zero count. Its name,
            // avatar, live tag and click tag are cleared.
            tvCount.text = "0 $unit"
            tvName.text = ""
            Glide.with(this).load(R.mipmap.default_avatar1).into(ivAvatar)
            ivAvatar.tag = null
            ivLiveTag.visibility = View.GONE
        }
    }

    private val loadMoreListener = OnLoadMoreListener {
        fetchRanks()
    }

    /**
     * Positions here come from the list adapter, so only ranks from fourth place on are opened
     * through this listener. Podium avatars use clickListener.
     */
    private val itemClickListener = OnItemClickListener { adapter, _, position ->
        UserInfoDialog.UserInfoFetcher.show(
            (adapter.getItem(position) as ActivityRank).anchor.xuid,
            childFragmentManager
        )
    }

    /**
     * Holds only the ranks after the top three. The unit shown on every row comes from setRanks,
     * so appended pages reuse the unit from the first page.
     */
    private class LiveMatchAdapter : BaseQuickAdapter<ActivityRank, BaseViewHolder>(
        R.layout.adapter_live_match, null
    ), LoadMoreModule {

        private var unit: String = ""

        /**
         * For example, adapter position 0 shows rank 4 and position 5 shows rank 9.
         */
        override fun convert(holder: BaseViewHolder, item: ActivityRank) {
            // The backgrounds are created only when missing, so a recycled holder keeps the
            // drawables it already has and they are not rebuilt on every bind.
            if (holder.itemView.background == null) {
                holder.itemView.background = DrawableUtils.createRoundDrawable(
                    Color.parseColor("#40ffffff"),
                    DensityUtils.dp2px(4)
                )
            }
            if (holder.getView<View>(R.id.tvRank).background == null) {
                holder.getView<View>(R.id.tvRank).background = DrawableUtils.createCornerDrawable(
                    Color.parseColor("#fadb14"),
                    DensityUtils.dp2px(4).toFloat(),
                    0.0F,
                    DensityUtils.dp2px(8).toFloat(),
                    0.0F
                )
            }
            // The list starts after the top three.
            holder.setText(R.id.tvRank, (holder.adapterPosition + 4).toString())
            holder.setText(R.id.tvName, item.anchor.name)
            Glide.with(holder.itemView)
                .load(item.anchor.thumb_pic)
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .into(holder.getView<ImageView>(R.id.ivAvatar))
            holder.setText(R.id.tvUnit, unit)
            holder.setText(R.id.tvValue, item.assistance)
            holder.setGone(R.id.ivLiveIng, !item.is_live())
            Glide.with(holder.itemView).asGif()
                .load(R.mipmap.gif_live_ing)
                .into(holder.getView<ImageView>(R.id.ivLiveIng))
        }

        /**
         * Replaces the whole list through setNewInstance, unlike addData, which the fetch callback
         * uses for later pages. It also records the unit that convert shows on each row.
         */
        fun setRanks(list: MutableList<ActivityRank>?, unit: String) {
            super.setNewInstance(list)
            this.unit = unit
        }
    }
}
