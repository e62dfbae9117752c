/*
 * Shows a paged list of the live room's VIP audience under a yellow header whose button opens a
 * web page. The page's URL comes from the list response. onCreate fills requestParams with the
 * session ids and offset "0" and registers for USER_INFO_UPDATED; onViewCreated then builds the
 * adapter and header and starts the first load. Each successful response stores its URL and writes
 * its offset back into requestParams for the next load-more request. Tapping a row remembers that
 * user and opens UserInfoDialog; a later update event for the same user changes that row's follow
 * flag in place.
 */
package com.rensatro.tklive.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.web.CommonWebActivity
import com.rensatro.tklive.adapter.AudienceAdapter
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.dialog.UserInfoDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.UserInfo
import com.rensatro.tklive.utils.DrawableUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import app.download.HttpManager
import app.ui.progress.ProgressManager
import java.util.HashMap

/**
 * VIP观众
 */
class AudienceVipFragment : BaseFragment(), EventResultListener {

    /**
     * Built with true here, where the common audience list passes false.
     */
    private lateinit var mAdapter: AudienceAdapter
    /**
     * URL from the latest successful response. It stays null until then, and openWebPage ignores
     * taps while it is null or empty.
     */
    private var url: String? = null
    /**
     * The exact row object last tapped; onEvent changes this instance directly so the adapter's
     * data sees the change.
     */
    private var selectedUser: UserInfo? = null
    /**
     * Sent with every list request; only offset changes, after each successful page.
     */
    private val requestParams = HashMap<String, String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.layout_recycler_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(context)
        mAdapter = AudienceAdapter(true)
        // Keeps the header shown together with the empty view, so the header button stays
        // reachable when there are no VIP users.
        mAdapter.headerWithEmptyEnable = true
        rv.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener(loadMoreListener)
        // The header is added before the first load, so it is present whether the response fills
        // the list or shows the empty view.
        mAdapter.addHeaderView(createHeaderView())
        mAdapter.setOnItemChildClickListener(itemChildClickListener)
        loadData(true)
    }

    private val loadMoreListener = OnLoadMoreListener { loadData(false) }
    private val itemChildClickListener = OnItemChildClickListener { adapter, _, position ->
        val user = adapter.getItem(position) as UserInfo
        selectedUser = user
        UserInfoDialog.UserInfoFetcher.show(user.id, childFragmentManager)
    }

    private fun createEmptyView(): View {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The root sets no gravity, so the title sits
        // 70 dp from the top, centred horizontally by its own layout gravity.
        root.layoutParams = ViewGroup.LayoutParams(-1, -1)
        val params = LinearLayout.LayoutParams(-2, -2)
        TextView(context).apply {
            text = "暂无贵宾"
            textSize = 17F
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#BFBFBF"))
            params.gravity = Gravity.CENTER
            params.topMargin = DensityUtils.dp2px(70)
            root.addView(this, params)
        }
        TextView(context).apply {
            text = "成为荣耀贵族，万众瞩目"
            textSize = 12F
            setTextColor(Color.parseColor("#BFBFBF"))
            // The copy inherits the centred gravity and the 70 dp margin, and the next line
            // replaces that margin with 12 dp.
            val p = LinearLayout.LayoutParams(params)
            p.topMargin = DensityUtils.dp2px(12)
            root.addView(this, p)
        }
        return root
    }

    private fun createHeaderView(): View {
        // Inflated without a parent; addHeaderView attaches it to the list.
        val root = LayoutInflater.from(context).inflate(R.layout.view_vip_header, null)
        root.findViewById<View>(R.id.viewHeader).background =
            DrawableUtils.createRoundDrawable(
                ContextCompat.getColor(context!!, R.color.yellow),
                DensityUtils.dp2px(4)
            )
        root.findViewById<View>(R.id.btn).setOnClickListener { openWebPage(it) }
        return root
    }

    private fun loadData(showLoading: Boolean) {
        val single = HttpManager.getInstance().create(Api::class.java).getVipList(requestParams).let {
            // Only a load with showLoading true is wrapped in the loading transformer.
            if (showLoading) it.compose(ProgressManager.loadingTransformer()) else it
        }
        single.compose(HttpManager.applySchedulers())
            .compose(rxLifecycle.bindToLifecycle())
            .subscribe(object :
                HttpCallback<ListModel<UserInfo>>() {

                override fun onResult(success: Boolean, model: ListModel<UserInfo>?, error: Exception?) {
                    if (success) {
                        // The URL is stored before the empty check, so the header button works
                        // even when the list is empty.
                        url = model!!.url
                        if (model.total == 0) {
                            mAdapter.setEmptyView(createEmptyView())
                            return
                        }
                        // An offset of 1 in the response marks the first page. The list is
                        // replaced, and load-more is disabled if the rows do not fill the screen;
                        // any other offset appends the rows.
                        if (model.offset == 1) {
                            mAdapter.setNewInstance(model.list)
                            mAdapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
                        } else {
                            mAdapter.addData(model.list)
                        }
                        if (model.hasMore) mAdapter.loadMoreModule.loadMoreComplete() else mAdapter.loadMoreModule.loadMoreEnd(false)
                        // Example: the first request sends offset "0". A response with offset 1
                        // replaces the list and stores "1", so the next load-more request sends
                        // "1".
                        requestParams.put("offset", model.offset.toString())
                    } else {
                        // Checks the data list rather than itemCount, which also counts the
                        // header. An empty list shows the empty view; otherwise the footer shows a
                        // failed load.
                        if (mAdapter.data.isEmpty()) mAdapter.setEmptyView(createEmptyView())
                        else mAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
    }

    private fun openWebPage(view: View) {
        // TextUtils.isEmpty also treats null as empty, so taps before the first successful load do
        // nothing.
        if (TextUtils.isEmpty(url)) return
        // Opens the stored URL together with the current LiveSession liveId, wid, groupId and
        // unid.
        CommonWebActivity.startWithRefresh(
            activity,
            url,
            LiveSession.liveId,
            LiveSession.wid,
            LiveSession.groupId,
            LiveSession.unid,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val reg = EventBus.register(EventCodes.USER_INFO_UPDATED)
        reg.bindLifecycle(this)
        reg.setListener(this)
        // Must be filled here, before onViewCreated sends the first request.
        requestParams.apply {
            put("live_id", LiveSession.liveId)
            put("wid", LiveSession.wid)
            put("unid", LiveSession.unid)
            put("offset", "0")
            put("size", "10")
        }
    }

    override fun onEvent(event: EventData) {
        if (event.isEvent(EventCodes.USER_INFO_UPDATED)) {
            val user = event.getValue(UserInfo::class.java)
            // Only an update for the last tapped user is handled, and only when its follow flag
            // differs.
            if (selectedUser != null && user.id == selectedUser!!.id) {//选择了观众
                if (user.is_focus != selectedUser!!.is_focus) {//修改了关注的状态
                    selectedUser!!.is_focus = user.is_focus
                    //刷新列表
                    val index = mAdapter.data.indexOf(selectedUser)
                    if (index != -1) {
                        mAdapter.setData(index, selectedUser!!)
                    }
                }
            }
        }
    }

}
