/*
 * Shows a pull-to-refresh, paged list of materials for the merchant id kept in preferences, with
 * liking, sharing and a detail screen per item, and leaves extra behaviour to subclasses.
 * Arguments read in onCreate set wid and the empty-view mode, and onViewCreated then builds the
 * empty state, list, adapter and refresh listener. The first resume after that starts an automatic
 * refresh, and the refresh layout's callbacks drive requestList. The shared offset is the paging
 * cursor: onRefresh resets it to "0" so the list is replaced, while load-more keeps it so results
 * are appended. Deletions posted on the event bus remove the matching row.
 */
package com.rensatro.tklive.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.MaterialDetailActivity
import com.rensatro.tklive.adapter.AllMaterialAdapter
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.FragmentCommodityMaterialsBinding
import com.rensatro.tklive.dialog.ShareSucaiDialog
import com.rensatro.tklive.imagewatcher.ImageWatcherHelper
import com.rensatro.tklive.model.MaterialItem
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telmetia.jcx.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Also serves as the event bus listener for the three material event codes registered in onCreate.
 */
abstract class AbsCommodityMaterialsFragment : BaseFragment(), EventResultListener {
    
    protected lateinit var binding: FragmentCommodityMaterialsBinding
    protected lateinit var adapter: AllMaterialAdapter

    private val imageWatcher: ImageWatcherHelper by lazy {
        ImageWatcherHelper(requireContext()).apply {
            setFlagEnabled(true)
        }
    }

    private var firstLoad = true

    /**
     * Set from the editable and isUserHome arguments, defaulting to false; they only change how
     * the empty view looks and whether it has a publish button.
     */
    private var editable = false
    private var userHome = false

    /**
     * Passed unchanged with every list request; this class never changes it.
     */
    protected var page = 1
    /**
     * Server cursor kept as a string: "0" means the first page and makes requestList replace the
     * list, and any other value makes it append.
     */
    protected var offset = "0"
    /**
     * Taken from the wid argument in onCreate, or "0" if absent; subclasses can read it but only
     * this class assigns it.
     */
    protected var wid = "0"
        private set

    /**
     * Load-more keeps the current offset so the next page is appended, while pull-to-refresh goes
     * through onRefresh, which resets the offset first.
     */
    private val onRefreshListener = object : OnRefreshLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            refreshList()
        }
        override fun onRefresh(refreshLayout: RefreshLayout) {
            this@AbsCommodityMaterialsFragment.onRefresh(false)
        }
    }
    
    private fun onPublishClick(v: View) {
        EventBus.obtain(EventCodes.GO_PUBLISH_MATERIAL).post()
    }
    
    /**
     * Opens the detail screen with the clicked item's own wid and id, not the fragment's wid.
     */
    private fun onClickItem(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val t = adapter.getItem(position) as MaterialItem
        val bundle = Bundle().apply {
            putString("wid", t.wid)
            putString("id", t.id)
        }
        ActivityUtils.startActivity(bundle, requireActivity(), MaterialDetailActivity::class.java)
    }
    
    private fun onClickItemChild(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val t = adapter.getItem(position) as MaterialItem
        when (view.id) {
            R.id.tvZhuanfa -> {
                // 分享
                val shareDialog = ShareSucaiDialog().apply {
                    materialItem = t
                    // Shares the first attachment, or none when the item has no attachments.
                    attachment = t.attachments?.firstOrNull()
                }
                shareDialog.show(childFragmentManager, ShareSucaiDialog::class.java.name)
            }
            R.id.tvDianzan -> {
                doDianzan(t, position)
            }
        }
    }
    
    /**
     * Sends the like toggle on the IO dispatcher and turns any thrown exception into null, so a
     * failed call changes nothing. Only a response with ok true flips is_praise and moves
     * praise_num by one to match, e.g. an unliked item with 5 likes becomes liked with 6.
     */
    private fun doDianzan(t: MaterialItem, position: Int) {
        lifecycleScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.service.praiseMaterial(wid, t.id ?: "")
                } catch (e: Exception) {
                    null
                }
            }
            if (resp?.ok == true) {
                t.is_praise = !t.is_praise
                if (t.is_praise) {
                    t.praise_num += 1
                    ToastHelper.show(ToastUtils.make(),"已点赞")
                } else {
                    t.praise_num -= 1
                    ToastHelper.show(ToastUtils.make(),"已取消")
                }
                // The row is redrawn in place; change animations are turned off in onViewCreated,
                // so this update does not cross-fade.
                adapter.setData(position, t)
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * The request reads merchant_id from preferences on each call, defaulting to "0", and runs off
     * the main thread before results are applied back on the lifecycle scope.
     */
    protected fun requestList(isOnlyMy: Boolean = false) {
        val merchantId = SpUtils.getPref("merchant_id", "0")
        lifecycleScope.launch {
            val model = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.service.getMaterialList(merchantId, page, offset)
                } catch (e: Exception) {
                    null
                }
            }
            
            // A failed or thrown request yields null, which leaves the list and the offset untouched
            // and ends any running refresh or load-more of the refresh layout as failed.
            model?.let {
                binding.refreshLayout.finishRefresh()
                // A first page with no items clears the adapter and shows the empty view; a
                // non-empty first page replaces the data and hides it.
                if (offset == "0") {
                    if (it.list.isEmpty()) {
                        adapter.setNewInstance(null)
                        binding.viewEmpty.visibility = View.VISIBLE
                    } else {
                        adapter.setList(it.list)
                        binding.viewEmpty.visibility = View.GONE
                    }
                } else {
                    adapter.addData(it.list)
                }
                // The next cursor comes from the response. For example, with offset "0" and a
                // response offset of 20, the list is replaced and the next load-more asks for "20"
                // and appends.
                offset = it.offset.toString()
                adapter.notifyDataSetChanged()
                // When the server reports no more data, load-more is closed for good until a
                // refresh resets the footer state.
                if (!it.hasMore) {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    binding.refreshLayout.finishLoadMore()
                }
            }
            if (model == null) {
                binding.refreshLayout.finishRefresh(false)
                binding.refreshLayout.finishLoadMore(false)
            }
        }
    }

    /**
     * Does not reset offset, so it continues from the last cursor.
     */
    protected fun refreshList() {
        requestList(false)
    }

    /**
     * Resetting offset to "0" before the request is what makes requestList replace the list
     * instead of appending.
     */
    protected open fun onRefresh(isOnlyMy: Boolean = false) {
        offset = "0"
        requestList(isOnlyMy)
    }

    protected fun autoRefresh() {
        // Starts a refresh with no delay, which reaches onRefreshListener.onRefresh and so
        // onRefresh(false) and a first-page request.
        binding.refreshLayout.autoRefresh(0, 1, 0.3f, false)
    }
    
    /**
     * Only MATERIAL_DELETED changes anything here; the other registered codes pass through this
     * method without effect.
     */
    override fun onEvent(event: EventData) {
        if (event.isEvent(EventCodes.MATERIAL_DELETED)) {
            val t = event.getValue(MaterialItem::class.java)
            var index = -1
            // Linear search by id; only the first matching row is removed, and nothing is removed
            // when no id matches.
            for (i in adapter.data.indices) {
                if (adapter.data[i].id == t.id) {
                    index = i
                    break
                }
            }
            if (index != -1) {
                adapter.removeAt(index)
            }
            // The empty view is shown whenever the list ends up empty, even if no row was removed
            // by this event.
            if (adapter.data.size == 0) {
                binding.viewEmpty.visibility = View.VISIBLE
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before any request so that likes use this value.
        wid = arguments?.getString("wid") ?: "0"
        arguments?.getString("unid")
        arguments?.getString("userId")
        editable = arguments?.getBoolean("editable") ?: false
        userHome = arguments?.getBoolean("isUserHome") ?: false
        
        // Each of the three registrations uses this fragment as its listener and is bound to its
        // lifecycle.
        val changedEvent = EventBus.register(EventCodes.MATERIAL_CHANGED)
        changedEvent.setListener(this)
        changedEvent.bindLifecycle(this)
        val deletedEvent = EventBus.register(EventCodes.MATERIAL_DELETED)
        deletedEvent.setListener(this)
        deletedEvent.bindLifecycle(this)
        val listUpdatedEvent = EventBus.register(EventCodes.MATERIAL_LIST_UPDATED)
        listUpdatedEvent.setListener(this)
        listUpdatedEvent.bindLifecycle(this)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCommodityMaterialsBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onResume() {
        super.onResume()
        // firstLoad is set again whenever the view is created, so the automatic refresh runs on
        // the first resume after each view creation.
        if (firstLoad) {
            autoRefresh()
            firstLoad = false
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivEmpty.setImageResource(R.mipmap.img_empty_material)
        binding.tvEmptyContent.setText("别急，优质内容正在创作中")
        
        if (userHome) {
            // On a user's home page the empty view gets 200dp of bottom padding.
            binding.viewEmpty.setPadding(0, 0, 0, DensityUtils.dp2px(200))
            if (editable) {
                binding.tvEmptyContent.setText("您还没有发布任何素材")
                binding.tvEmptyContentSub.visibility = View.GONE
                binding.btnEmpty.visibility = View.VISIBLE
                // Publishing is asked for by posting GO_PUBLISH_MATERIAL on the event bus rather
                // than by opening a screen here.
                binding.btnEmpty.setOnClickListener { v -> onPublishClick(v) }
            } else {
                binding.tvEmptyContent.setText("TA还没有发布任何素材")
                binding.tvEmptyContentSub.setText("去首页看看别的吧~")
            }
        }
        
        binding.refreshLayout.setOnRefreshLoadMoreListener(onRefreshListener)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The first row gets no top gap and every later row gets 10dp.
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 0
                } else {
                    outRect.top = DensityUtils.dp2px(10)
                }
            }
        })
        val itemAnimator = binding.recyclerView.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        adapter = AllMaterialAdapter()
        binding.recyclerView.adapter = adapter
        firstLoad = true
        
        adapter.setOnItemClickListener { adapter, view, position -> onClickItem(adapter, view, position) }
        adapter.setOnItemChildClickListener { adapter, view, position -> onClickItemChild(adapter, view, position) }
        
        // Glide image loads are paused while the list is dragged or flinging and resumed once it
        // is idle.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(requireContext()).resumeRequests()
                } else {
                    Glide.with(requireContext()).pauseRequests()
                }
            }
        })
    }
}
