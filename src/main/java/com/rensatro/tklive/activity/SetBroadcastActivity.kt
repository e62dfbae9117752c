/*
 * Shows a paged list of live rooms the session can relay and lets the user start or stop relaying
 * one of them. onCreate fills queryParams from LiveSession, registers a TRANS_LIST processor and
 * listener on EventBus, and posts the first request. onEvent builds the list from each response
 * and writes the returned offset back into queryParams, so load-more requests continue from there.
 * Button clicks on list items lead to setBroadcast or unbindBroadcast, which call the API on the
 * IO dispatcher, update the shared LiveSession flags and post TRANS_STATE events. LiveSession is
 * saved and restored with the instance state.
 */
package com.rensatro.tklive.activity

import com.rensatro.tklive.EventExt
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tclibrary.xlib.base.activity.ActivityConfig
import app.network.subscriber.HttpSubscriber
import app.network.subscriber.ProgressMessage
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.TransLive
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own EventResultListener, so list responses for TRANS_LIST arrive in onEvent.
 */
class SetBroadcastActivity : BaseActivity(), EventResultListener {

    // 适配器实例
    private lateinit var mAdapter: TransListAdapter

    // 查询参数 Map
    private val queryParams = HashMap<String, String>()

    // 页面配置
    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.showBack = true
        config.showTitleBar = true
        config.title = "转播"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.getBoolean("YjYinLiu", false)

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        // Restore happens before queryParams reads liveId, wid and groupId below, so a recreated
        // activity sends its first request with the saved values.
        LiveSession.restore(savedInstanceState)

        recyclerView.layoutManager = LinearLayoutManager(this)

        // 初始化适配器
        mAdapter = TransListAdapter()
        recyclerView.adapter = mAdapter

        // 设置 Item 点击事件
        mAdapter.setOnItemChildClickListener(itemChildClickListener)

        // 设置滚动加载监听
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Reuses the same queryParams map, whose offset onEvent set from the previous
            // response, so each scroll asks for the next page.
            EventBus.obtain(EventCodes.TRANS_LIST).apply {
                setValues(queryParams, ProgressMessage.EMPTY)
                post()
            }
        }

        // 初始化请求参数
        queryParams["live_id"] = LiveSession.liveId
        queryParams["wid"] = LiveSession.wid
        queryParams["group_id"] = LiveSession.groupId
        queryParams["offset"] = "0" // 初始偏移量

        // 注册请求处理与回调
        val eventBus = EventBus.register(EventCodes.TRANS_LIST)

        // 添加请求处理器
        eventBus.setProcessor(HttpSubscriber("community/liveClass-transList", object : TypeToken<ListModel<TransLive>>() {}.type))

        // 添加回调
        eventBus.setListener(this)
        eventBus.bindLifecycle(this)

        // 发起首次请求
        EventBus.obtain(EventCodes.TRANS_LIST).apply {
            // The first request goes out with offset "0" and with no ProgressMessage argument,
            // unlike the load-more request.
            setValues(queryParams)
            post()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LiveSession.save(outState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_broadcast
    }

    // 创建空视图（加载失败或无数据）
    private fun createEmptyView(isFail: Boolean): View {
        // Inflated with no parent because the adapter takes the view as its empty view.
        val view = layoutInflater.inflate(R.layout.view_empty, null)
        val tvText = view.findViewById<TextView>(R.id.tvText)
        if (isFail) {
            tvText.text = "加载失败，请点击重试"
            view.setOnClickListener { onEmptyRetryClick(it) }
        } else {
            view.setOnClickListener(null)
            // 提示语
            tvText.text = "暂无可供转播的直播间"
        }
        return view
    }

    // 点击重试暂不做处理
    private fun onEmptyRetryClick(view: View) {
    }

    // 适配器点击处理
    private val itemChildClickListener = OnItemChildClickListener { adapter, _, position ->
        val item = adapter.getItem(position) as TransLive
        // The item's isTrans flag decides the action: a relaying item stops and any other item
        // starts.
        if (item.isTrans) {
            // 停止转播
            unbindBroadcast(item)
        } else {
            // Only one relay at a time. setBroadcast sets isBroadcast, and unbindBroadcast clears
            // it.
            if (LiveSession.isBroadcast) {
                ToastHelper.show(ToastUtils.make(), "请先停止当前转播")
                return@OnItemChildClickListener
            }

            // 开始转播
            ConfirmDialog(this)
                .apply { message("确定要转播${item.anchor}的直播间") }
                .setPositiveButton("确定") { dialog, _ ->
                    setBroadcast(item)
                    dialog.dismiss()
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    // 发起开始转播请求
    private fun setBroadcast(item: TransLive) {
        // The network call runs on Dispatchers.IO. Any exception becomes null, so a thrown error
        // and a missing result both reach the same toast branch. UI updates then continue on the
        // lifecycle scope's thread.
        lifecycleScope.launch {
            val ret = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().startTrans(LiveSession.wid, LiveSession.liveId, item.id)
                } catch (e: Exception) { null }
            }
            if (ret != null && ret.ok) {
                LiveSession.isBroadcast = true
                LiveSession.broadcastType = 1
                LiveSession.broadcastName = item.anchor
                EventBus.obtain(EventCodes.TRANS_STATE).apply {
                    // Sends the stream's origin URL. This is null when steamUrl is null.
                    setValues(item.steamUrl?.origin)
                    post()
                }

                item.isTrans = true

                // Moves the newly relayed item to the top. For example, at index 3 it is removed
                // and reinserted at 0, items 0 to 2 shift down one place, and notifyItemMoved(3,
                // 0) animates that move.
                val index = mAdapter.data.indexOf(item)
                if (index != 0) {
                    mAdapter.data.add(0, mAdapter.data.removeAt(index))
                    mAdapter.notifyItemMoved(index, 0)
                }
                // Rebinds row 0 so convert shows the "停止" button and the state tag for the item
                // now marked isTrans.
                mAdapter.notifyItemChanged(0)
            } else {
                BUtils.showToast(ret?.error ?: "请求失败")
            }
        }
    }

    // 发起停止转播请求
    private fun unbindBroadcast(item: TransLive) {
        lifecycleScope.launch {
            val ret = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().stopTrans(LiveSession.wid, LiveSession.liveId)
                } catch (e: Exception) { null }
            }
            if (ret != null && ret.ok) {
                item.isTrans = false
                // Only the stopped item's row is rebound. It keeps its position in the list.
                mAdapter.notifyItemChanged(mAdapter.data.indexOf(item))

                // broadcastType is left unchanged here. Only the flag and the name are cleared.
                LiveSession.isBroadcast = false
                LiveSession.broadcastName = ""
                ConfirmDialog(this@SetBroadcastActivity)
                    .apply { message("转播结束，是否开启直播？") }
                    .setPositiveButton("是") { dialog, _ ->
                        dialog.dismiss()
                        // Both dialog buttons post TRANS_STATE with an empty URL. The boolean
                        // carries the user's answer: true for "是" and false for "否".
                        EventBus.obtain(EventCodes.TRANS_STATE).apply {
                            setValues("", true)
                            post()
                        }
                    }
                    .setNegativeButton("否") { _, _ ->
                        EventBus.obtain(EventCodes.TRANS_STATE).apply {
                            setValues("", false)
                            post()
                        }
                    }
                    .show()
            } else {
                BUtils.showToast(ret?.error ?: "请求失败")
            }
        }
    }

    // EventBus 回调
    override fun onEvent(event: EventData) {
        // Only TRANS_LIST events are handled. Other codes delivered to this listener are ignored.
        if (event.isEvent(EventCodes.TRANS_LIST)) {
            EventExt.handleEvent(event, {
                // 解析数据
                val msgObj = event.getValue(JsonObject::class.java)
                val onliveJson = msgObj.get("ongoing")
                // The room being relayed now comes in a separate "ongoing" field. It is parsed on
                // its own and marked isTrans so it renders with the stop button.
                val onlive = if (onliveJson != null) {
                    GsonUtils.getGson().fromJson(onliveJson, TransLive::class.java).apply { isTrans = true }
                } else null

                val listModel: ListModel<TransLive> = event.getResult(object : TypeToken<ListModel<TransLive>>() {}.type)

                if (onlive != null) {
                    // Prepended so the current relay sits above the rest of the page.
                    listModel.list.add(0, onlive)
                }

                // 更新UI
                if (listModel.list.size == 0) {
                    // An empty result, counting the ongoing room, shows the no-data view and ends
                    // load-more.
                    mAdapter.setEmptyView(createEmptyView(false))
                    mAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    // A returned offset of 1 replaces the adapter's data and may disable load-more
                    // when the page doesn't fill the screen. Any other offset appends the page to
                    // what is already shown.
                    if (listModel.offset == 1) {
                        mAdapter.setNewInstance(listModel.list)
                        mAdapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
                    } else {
                        mAdapter.addData(listModel.list)
                    }

                    // hasMore decides whether the footer stays ready for another load or shows the
                    // end. After this, the returned offset becomes the next request's offset.
                    if (listModel.hasMore) {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    } else {
                        mAdapter.loadMoreModule.loadMoreEnd(false)
                    }

                    // 记录下次请求的偏移量
                    queryParams["offset"] = listModel.offset.toString()
                }
            }, {
                // With nothing displayed, the failure empty view is shown. Otherwise the existing
                // rows stay, and only the load-more footer shows a failure.
                if (mAdapter.itemCount == 0) {
                    mAdapter.setEmptyView(createEmptyView(true))
                } else {
                    mAdapter.loadMoreModule.loadMoreFail()
                }
            })
        }
    }

    // --- 内部类：Adapter ---
    private class TransListAdapter : BaseQuickAdapter<TransLive, BaseViewHolder>(R.layout.adapter_broadcast_item), LoadMoreModule {

        /**
         * Registers the btn view for child clicks. This makes itemChildClickListener fire for that
         * button on each row.
         */
        init {
            // 注册子控件 btn 的点击
            addChildClickViewIds(R.id.btn)
        }

        /**
         * Rebinds every row from its item, so each branch below must reset every view the other
         * branch changes, or recycled rows would keep stale state.
         */
        override fun convert(holder: BaseViewHolder, item: TransLive) {
            val ctx = holder.itemView.context
            Glide.with(ctx).load(item.horizontal_icon).placeholder(R.drawable.default_image)
                .transform(CenterCrop(), RoundedCorners(DensityUtils.dp2px(4)))
                .into(holder.getView<ImageView>(R.id.ivCover))

            holder.setText(R.id.tvTitle, item.title)
            holder.setText(R.id.tvName, "好物推荐官：${item.anchor}")

            if (item.isTrans) {
                holder.setText(R.id.btn, "停止")
                holder.setBackgroundResource(R.id.btn, R.drawable.selector_rect_btn_primary)
                holder.setTextColor(R.id.btn, Color.WHITE)
                holder.setGone(R.id.tvState, false)
                // The state tag gets a primary-colored background with 4dp radii passed in the
                // first and third radius arguments and 0 in the other two.
                holder.getView<View>(R.id.tvState).background = DrawableUtils.createCornerDrawable(
                    ContextCompat.getColor(ctx, R.color.primary), DensityUtils.dp2px(4).toFloat(), 0f,
                    DensityUtils.dp2px(4).toFloat(), 0f
                )
            } else {
                // Non-relaying rows hide the state tag and use the gray bordered "转播" button.
                holder.setGone(R.id.tvState, true)
                holder.setText(R.id.btn, "转播")
                holder.setBackgroundResource(R.id.btn, R.drawable.selector_rect_border_btn_gray)
                holder.setTextColor(R.id.btn, ContextCompat.getColor(ctx, R.color.text_gray))
            }
        }
    }
}
