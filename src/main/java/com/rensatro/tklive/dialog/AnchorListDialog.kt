/*
 * Shows a searchable, paged list of Anchor items in a bottom sheet and reports which one the user
 * taps. Every query goes through requestParams. onCreate fills the fixed session keys. onStart and
 * the search button reset the offset and set or drop keywords. Load-more writes the next offset
 * before calling loadAnchors. Each response, or null nodes on failure, goes with listData to
 * EmptyViewHelper.setListData. A tap posts ANCHOR_SELECTED with the Anchor and closes the dialog.
 */
package com.rensatro.tklive.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.adapter.AnchorAdapter
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.databinding.LayoutSearchBinding
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.Anchor
import com.rensatro.tklive.model.ListDataHolder
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.utils.EmptyViewHelper
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import app.download.HttpManager
import app.ui.progress.ProgressManager

/**
 * 联盟好物推荐官列表
 */
class AnchorListDialog : BaseBottomSheetDialogFragment(), View.OnClickListener {
	private var emptyView: EmptyViewHelper.EmptyStateView? = null

	/**
	 * Shared query for every request. Keys written here persist across calls, so keywords stays in
	 * effect for load-more until it is removed.
	 */
	private val requestParams = HashMap<String, String>()
	private lateinit var binding: LayoutSearchBinding
	private lateinit var adapter: AnchorAdapter
	private lateinit var listData: ListDataHolder<Anchor>

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// 设置请求参数
		requestParams["live_id"] = LiveSession.liveId!!
		// These !! reads throw at creation unless LiveSession already holds live_id, unid and wid.
		// Page size is fixed at 15.
		requestParams["unid"] = LiveSession.unid!!
		requestParams["wid"] = LiveSession.wid!!
		requestParams["size"] = "15"
		listData = ListDataHolder()
	}

	override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
		val rootView = inflater.inflate(R.layout.dialog_anchor_list, null)
		// The search-bar binding is bound to the inflated dialog_anchor_list root, so that layout
		// must contain the binding's views.
		binding = LayoutSearchBinding.bind(rootView)
		val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
		recyclerView.layoutManager = LinearLayoutManager(context)
		adapter = AnchorAdapter(0)
		recyclerView.adapter = adapter
		adapter.setOnItemClickListener(itemClickListener)
		adapter.loadMoreModule.setOnLoadMoreListener(loadMoreListener)
		binding.btnSearch.setOnClickListener(this)
		binding.etSearch.addTextChangedListener(searchWatcher)
		binding.etSearch.hint = "搜索好物推荐官、直播间"
		val builder = EmptyViewHelper.EmptyStateView.Builder(context!!)
		builder.empty("暂无联盟好物推荐官")
		// Retry reuses the current requestParams, including whatever offset and keywords were last
		// written.
		builder.setOnRetryListener(emptyClickListener)
		emptyView = builder.build()
		return rootView
	}

	/**
	 * float 弹窗高度占屏幕宽度比例
	 */
	override fun getHeightRatio(): Float {
		// The base class multiplies this by the cached screen width: on a 1080px-wide screen the
		// portrait sheet is set to 756px.
		return 0.7f
	}

	/**
	 * 开始加载数据
	 */
	private fun loadAnchors(isRefresh: Boolean) {
		var request = (HttpManager.getInstance().create(Api::class.java))
			.getLiveLmList(requestParams)
		if (isRefresh) {
			// Only refreshes show the loading indicator; load-more requests run without it.
			request = request.compose<ListModel<Anchor>>(ProgressManager.loadingTransformer())
		}
		// The subscription is tied to this fragment's lifecycle through rxLifecycle, on top of the
		// shared scheduler setup.
		request.compose<ListModel<Anchor>>(HttpManager.applySchedulers())
			.compose(rxLifecycle.bindToLifecycle())
			.subscribe(object : HttpCallback<ListModel<Anchor>?>() {
				override fun onResult(ok: Boolean, data: ListModel<Anchor>?, e: Exception?) {
					// Called on both success and failure, before the outcome is recorded.
					listData.setRequested()
					val nodes: MutableList<Anchor>?
					if (ok) {
						// Success expects a non-null body. Its total, offset and hasMore become
						// the paging state that the next load-more reads.
						nodes = data!!.list
						listData.setStatusData(data.total, data.offset, data.hasMore)
					} else {
						nodes = null
						listData.setRequestedErr()
					}
					EmptyViewHelper.setListData(adapter, listData, nodes, emptyView)
				}
			})
	}

	/**
	 * 点击事件
	 */
	private val itemClickListener = OnItemClickListener { adapter, v, position ->
		val anchor = adapter.getItem(position) as Anchor
		// Posts the chosen Anchor as the event value, then closes the dialog.
		val event = EventBus.obtain(EventCodes.ANCHOR_SELECTED)
		event.setValues(anchor)
		event.post()
		dismiss()
	}

	/**
	 * 加载更多
	 */
	private val loadMoreListener = OnLoadMoreListener {
		// The next page starts at the offset stored from the last response, or at searchOffset
		// while a search is active.
		var offset = listData.offset
		if (listData.isSearch) {
			offset = listData.searchOffset
		}
		requestParams["offset"] = offset.toString()
		loadAnchors(false)
	}

	/**
	 * 搜索点击事件
	 */
	override fun onClick(v: View) {
		if (v === binding.btnSearch) {
			listData.initSearch()
			requestParams["offset"] = "0"
			// Trims spaces and control characters (any char <= ' '). initSearch and offset 0
			// restart paging from the first page of results.
			requestParams["keywords"] = binding.etSearch.text.toString().trim({ it <= ' ' })
			loadAnchors(true)
			val imm = context!!.getSystemService(Context
				.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
		}
	}

	/**
	 * 搜索输入框文本变化事件
	 */
	private val searchWatcher: TextWatcher = object : TextWatcher {
		override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
		}

		override fun onTextChanged(
			s: CharSequence,
			start: Int,
			before: Int,
			count: Int,
		) {
			binding.btnSearch.setVisibility(if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE)
			// 当清空输入框时
			if (TextUtils.isEmpty(s) && before > count) {
				requestParams.remove("keywords")
				listData.isSearch = false
				EmptyViewHelper.setListData(adapter, listData, null, emptyView)
			}
		}

		override fun afterTextChanged(s: Editable) {
		}
	}

	/**
	 * 重试点击事件
	 */
	private val emptyClickListener = EmptyViewHelper.OnRetryListener { v -> loadAnchors(true) }
	override fun onStart() {
		super.onStart()
		// Runs each time the dialog starts. Clearing the text, emptying the adapter with the empty
		// view off, and resetting offset and keywords make every showing load the first unfiltered
		// page.
		binding.etSearch.setText("")
		adapter.isUseEmpty = false
		adapter.setNewInstance(null)
		requestParams["offset"] = "0"
		requestParams.remove("keywords")
		loadAnchors(true)
	}
}
