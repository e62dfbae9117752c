/*
 * Shows a paged list of live replays for the session's live_id and wid, with pull-to-refresh and
 * load-more. All requests share one params map: a refresh resets "offset" to "0", and every
 * successful response stores the server's offset there for the next load-more. Tapping a row opens
 * the detail screen for a result. That result either replaces the row in place or records its
 * position, and the row is removed in onResume.
 */
package com.rensatro.tklive.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.Playback
import com.rensatro.tklive.utils.DrawableUtils
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telmetia.jcx.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tclibrary.xlib.base.activity.ActivityConfig
import app.download.HttpManager
import app.ui.progress.ProgressManager

class PlaybackActivity : BaseActivity() {

    class PlaybackAdapter : BaseQuickAdapter<Playback, BaseViewHolder>(R.layout.adapter_playback) {
        /**
         * Binds one replay row: cover, title, duration, view count, and a colored tag for its
         * visibility or pay state.
         */
        override fun convert(helper: BaseViewHolder, item: Playback) {
            val context = helper.itemView.context

            Glide
                .with(context)
                .load(item.first_frame_graph)
                .placeholder(R.drawable.default_image)
                .transform(CenterCrop(), RoundedCorners(DensityUtils.dp2px(4)))
                .into(helper.getView<ImageView>(R.id.ivCover))

            helper.setText(R.id.tvTitle, item.title)
            // formatElapsedTime takes seconds, so a duration of 3725 shows as 1:02:05. A null
            // duration shows as 00:00.
            helper.setText(R.id.tvDuration, "时长: ${DateUtils.formatElapsedTime(item.duration?.toLong() ?: 0L)}")
            // The count of explained products is added only when it is positive.
            if (item.explain_num > 0) {
                helper.setText(R.id.tvInfo, "${item.num_visitors}人看过，${item.explain_num}个商品讲解")
            } else {
                helper.setText(R.id.tvInfo, "${item.num_visitors}人看过")
            }

            val text: String
            val background: Drawable
            // Hidden takes precedence over pay type, so show == 0 with pay_type == 1 still gets
            // the gray "不展示" tag. The three branches pass the same corner arguments and differ
            // only in color and text.
            if (item.show == 0) {
                text = "不展示"
                background = DrawableUtils.createCornerDrawable(
                    ContextCompat.getColor(context, R.color.text_gray),
                    0f,
                    DensityUtils.dp2px(4).toFloat(),
                    0f,
                    DensityUtils.dp2px(4).toFloat()
                )
            } else if (item.pay_type == 1) {
                text = "付费观看"
                background = DrawableUtils.createCornerDrawable(
                    ContextCompat.getColor(context, R.color.primary),
                    0f,
                    DensityUtils.dp2px(4).toFloat(),
                    0f,
                    DensityUtils.dp2px(4).toFloat()
                )
            } else {
                text = "免费观看"
                background = DrawableUtils.createCornerDrawable(
                    Color.parseColor("#FF37D9A3"),
                    0f,
                    DensityUtils.dp2px(4).toFloat(),
                    0f,
                    DensityUtils.dp2px(4).toFloat()
                )
            }
            helper.getView<View>(R.id.tvTag).background = background
            helper.setText(R.id.tvTag, text)
        }
    }

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var adapter: PlaybackAdapter
    /**
     * Query parameters shared by every list request. live_id and wid are set once in onCreate, and
     * offset changes after each request.
     */
    private val params = HashMap<String, String>()
    private lateinit var emptyView: View

    /**
     * Inflated without a parent and given to the adapter only when the server reports zero
     * results.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(R.layout.view_empty, null)
        val tvText = emptyView.findViewById<TextView>(R.id.tvText)
        emptyView.setBackgroundColor(Color.WHITE)
        tvText.text = "暂无直播回放记录"
        return emptyView
    }

    /**
     * Marks results that come back from PlaybackDetailActivity, so onActivityResult ignores other
     * requests.
     */
    private val requestCode = 30210

    /**
     * A row index waiting to be removed, or -1 when none is pending.
     */
    private var pendingPosition = -1

    /**
     * Removes the pending row, then resets the marker so later resumes do not remove another row.
     */
    private fun refreshPendingItem() {
        val position = pendingPosition
        if (position != -1) {
            adapter.removeAt(position)
        }
        pendingPosition = -1
    }

    private fun setupViews() {
        refreshLayout = findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshLoadMoreListener(refreshListener)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Adds a 10dp gap above every row except the first, so the spacing falls only between
        // rows.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = DensityUtils.dp2px(10)
                }
            }
        })
        adapter = PlaybackAdapter()
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(itemClickListener)
        emptyView = createEmptyView()
    }

    /**
     * Starts again from the first page by resetting offset before loading.
     */
    private fun reload(showProgress: Boolean) {
        params["offset"] = "0"
        loadData(showProgress)
    }

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.showTitleBar = true
        config.showBack = true
        config.title = "直播回放"
    }

    /**
     * The progress transformer is added only when asked for. The chain is bound to the lifecycle,
     * so a response that arrives after the activity is destroyed does not reach the callbacks.
     */
    private fun loadData(showProgress: Boolean) {
        var httpFlow = HttpManager.getInstance().create<Api>(Api::class.java).getPlaybackList(params)
        if (showProgress) httpFlow = httpFlow.compose(ProgressManager.loadingTransformer())
        httpFlow
            .compose(HttpManager.applySchedulers())
            .compose(getLifecycleProvider().bindToLifecycle<ListModel<Playback>>())
            .subscribe(object : HttpCallback<ListModel<Playback>>() {
                override fun onError(e: Exception) {
                    super.onError(e)
                    // Picks which spinner to stop from the stored offset. "0" means reload started
                    // this request, so the pull-to-refresh indicator is stopped; any other value
                    // stops load-more.
                    if (params["offset"]?.toInt() == 0) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }

                override fun onSuccess(result: ListModel<Playback>) {
                    // An empty result shows the empty view, clears the list and stops both
                    // indicators, because either kind of request could have produced it.
                    if (result.total == 0) {
                        adapter.setEmptyView(emptyView)
                        adapter.setNewInstance(null)
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    } else {
                        // A response offset of 1 replaces the list; any other offset appends the
                        // page to the rows already shown.
                        if (result.offset == 1) {
                            adapter.setNewInstance(result.list)
                            refreshLayout.finishRefresh()
                        } else {
                            adapter.addData(result.list)
                            refreshLayout.finishLoadMore()
                        }
                        // When hasMore is false, the layout stops offering load-more until the
                        // next refresh.
                        refreshLayout.setNoMoreData(!result.hasMore)
                    }
                    // Stored on every success, including empty ones, so the next onLoadMore sends
                    // the offset the server returned.
                    params["offset"] = result.offset.toString()
                }
            })
    }

    /**
     * Pull-down reloads from offset 0 and load-more continues from the stored offset; neither
     * shows the progress dialog.
     */
    private val refreshListener = object : OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            reload(false)
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {
            loadData(false)
        }
    }

    /**
     * Sends the row's position with the item, so the detail screen's result can point back to the
     * same row.
     */
    private val itemClickListener = OnItemClickListener { adapter, view, position ->
        val playback = adapter.getItem(position) as Playback
        val bundle = Bundle()
        bundle.putParcelable("Playback", playback)
        bundle.putInt("Position", position)
        ActivityUtils.startActivityForResult(bundle, this, PlaybackDetailActivity::class.java, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results for this request code that carry data are handled.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            val alterType = data.getIntExtra("AlterType", 0)
            val position = data.getIntExtra("Position", -1)
            // AlterType 1 defers removal of the row until onResume. AlterType 2 replaces the row
            // with the returned Playback. Any other value, including the default 0, changes
            // nothing.
            when (alterType) {
                1 -> {
                    pendingPosition = position
                }
                2 -> {
                    // With AlterType 2 the result must carry a "Playback" extra, or the non-null
                    // assertion throws.
                    val playback = data.getParcelableExtra<Playback>("Playback")!!
                    adapter.setData(position, playback)
                }
            }
        }
    }

    /**
     * The session ids go into params before setupViews and the first load. Only this first load
     * shows the progress dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        params["live_id"] = LiveSession.liveId
        params["wid"] = LiveSession.wid
        setupViews()
        reload(true)
    }

    override fun onResume() {
        super.onResume()
        // 处理从回放详情页返回时记录下的位置
        refreshPendingItem()
    }

    /**
     * This layout must contain the refreshLayout and recyclerView ids that setupViews looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_smart_refresh_list
    }

}
