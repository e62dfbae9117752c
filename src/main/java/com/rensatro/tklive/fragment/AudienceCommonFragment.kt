/*
 * Shows the signed-in user's stored avatar and name above a paged list of the live room's online
 * audience. Each list response also fills in the user's rank, their contribution and the day's
 * audience count. onCreate fills the shared requestParams and registers for USER_INFO_UPDATED
 * before onViewCreated starts the first load, so the first request already carries the session ids
 * and offset "0". Each successful response writes its offset back into requestParams, and the
 * load-more listener reuses it for the next page. Tapping a row remembers that user and opens
 * UserInfoDialog; a later update event for the same user changes that row's follow flag in place.
 */
package com.rensatro.tklive.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.adapter.AudienceAdapter
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.databinding.FragmentAudienceCommonBinding
import com.rensatro.tklive.dialog.UserInfoDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.UserInfo
import com.rensatro.tklive.utils.SpUtils
import com.bumptech.glide.Glide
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
 * 普通观众
 */
class AudienceCommonFragment : BaseFragment(), EventResultListener {

    /**
     * Set in onCreateView and read by onViewCreated and the response callback, so both must run
     * after the view exists.
     */
    private lateinit var mBinding: FragmentAudienceCommonBinding
    private lateinit var mAdapter: AudienceAdapter

    /**
     * The exact row object last tapped; onEvent changes this same instance, so the adapter's data
     * sees the change without a reload.
     */
    private var selectedUser: UserInfo? = null

    /**
     * Query sent with every list request; only offset changes after a successful page, while the
     * session keys and size stay as set in onCreate.
     */
    private val requestParams = HashMap<String, String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentAudienceCommonBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Avatar and name come from stored preferences, not from the list response; an empty or
        // failing avatar URL shows the default image.
        Glide.with(view)
            .load(SpUtils.getPref("avatar", ""))
            .placeholder(R.mipmap.default_avatar)
            .error(R.mipmap.default_avatar)
            .dontAnimate()
            .into(mBinding.ivAvatar)
        mBinding.tvName.text = SpUtils.getPref("name", "")

        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(context)
        mAdapter = AudienceAdapter(false)
        rv.adapter = mAdapter
        // Load-more requests reuse requestParams, so they ask for the page after the offset
        // written by the last successful response.
        mAdapter.loadMoreModule.setOnLoadMoreListener(loadMoreListener)
        mAdapter.setOnItemChildClickListener(itemChildClickListener)
        // Only this first load shows the progress indicator; load-more passes false because the
        // adapter shows its own footer.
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
        root.gravity = Gravity.CENTER
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.layoutParams = ViewGroup.LayoutParams(-1, -1)
        val params = LinearLayout.LayoutParams(-2, -2)
        TextView(context).apply {
            text = "暂无观众"
            textSize = 17F
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#BFBFBF"))
            params.gravity = Gravity.CENTER
            root.addView(this, params)
        }
        TextView(context).apply {
            text = "快去分享直播间增加人气"
            textSize = 12F
            setTextColor(Color.parseColor("#BFBFBF"))
            // The copy keeps the centred gravity from params and adds a 12 dp gap below the title.
            val p = LinearLayout.LayoutParams(params)
            p.topMargin = SizeUtils.dp2px(12F)
            root.addView(this, p)
        }
        return root
    }

    private fun loadData(showLoading: Boolean) {
        val single = HttpManager.getInstance().create(Api::class.java).getOnlineUsers(requestParams).let {
            // Only a load with showLoading true is wrapped in the loading transformer.
            if (showLoading) it.compose(ProgressManager.loadingTransformer()) else it
        }
        single
            .compose(HttpManager.applySchedulers())
            .compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : HttpCallback<ListModel<UserInfo>>() {

                @SuppressLint("SetTextI18n")
                override fun onResult(success: Boolean, model: ListModel<UserInfo>?, error: Exception?) {
                    if (success) {
                        // A rank of 0 is shown as a dash instead of a number.
                        mBinding.tvRank.text = if (model!!.rank == 0) "－" else model.rank.toString()
                        mBinding.tvValue.text = "已贡献${model.amount}"
                        // For an empty audience the method shows the empty view and returns early.
                        // It skips the count text, the viewInfo visibility change and the offset
                        // update.
                        if (model.total == 0) {
                            mAdapter.setEmptyView(createEmptyView())
                            return
                        }
                        mBinding.tvCount.text = "今日累计观众：${model.total}"
                        mBinding.viewInfo.visibility = View.VISIBLE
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
                        // If nothing is shown yet, a failure shows the empty view; otherwise the
                        // load-more footer switches to its failed state.
                        if (mAdapter.itemCount == 0) mAdapter.setEmptyView(createEmptyView())
                        else mAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The registration is bound to this fragment's lifecycle, and updates arrive in onEvent.
        val reg = EventBus.register(EventCodes.USER_INFO_UPDATED)
        reg.bindLifecycle(this)
        reg.setListener(this)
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
