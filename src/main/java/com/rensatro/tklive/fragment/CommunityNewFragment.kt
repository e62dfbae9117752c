/*
 * Shows a community feed with two lists: all materials, and share-to-earn activities. A top tab
 * switches between them through currentTab, and loadData sends each refresh or load-more to the
 * matching request. Each list request reads a page on the IO dispatcher, moves its string offset
 * forward, adds the rows to its own list and hands that list to the BRV adapter. requestInit adds
 * the brand, topic and tab header cells to the adapter. Share and authorisation results arrive
 * through the event bus in onEvent, which updates the shared share-init data and the item that was
 * just shared.
 */
package com.rensatro.tklive.fragment

import android.content.Context
import com.google.android.material.tabs.TabLayout
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.NineGridViewAdapter
import com.rensatro.tklive.activity.MaterialDetailActivity
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.ItemCommunityTopTabBinding
import com.rensatro.tklive.view.TabViews
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.CommodityMaterialPublishActivity
import com.rensatro.tklive.activity.TemplateActivity
import com.rensatro.tklive.common.NineGridImageLoader
import com.rensatro.tklive.databinding.FragmentCommunityNewBinding
import com.rensatro.tklive.model.MBrandCell
import com.rensatro.tklive.model.MTabItem
import com.rensatro.tklive.model.MTopTabCell
import com.rensatro.tklive.model.MTopicCell
import com.rensatro.tklive.model.MaterialItem
import com.rensatro.tklive.model.ShareActivityItem
import com.rensatro.tklive.model.ShareInitResp
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.share.Share
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.lzy.ninegrid.NineGridView
import com.telmetia.jcx.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import app.ui.progress.ProgressManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommunityNewFragment : BaseFragment(), EventResultListener{
    private lateinit var binding: FragmentCommunityNewBinding
    /**
     * Stays null until requestShareInit gets a response with ok set. A successful authorisation
     * event later clears its need_auth.
     */
    var shareInitResp: ShareInitResp? = null
    /**
     * When a share event succeeds, this item is marked with status 1. If it is null, nothing is
     * marked.
     */
    var shareSuccessItem: ShareActivityItem? = null
    /**
     * The paging position is kept as a string. A refresh resets it to "0", and each page that
     * loads replaces it with the offset that page returned.
     */
    var listOffset = "0"
    var shareListOffset = "0"
    /**
     * One countdown timer per TextView, so a view has at most one entry. onDestroy cancels every
     * timer and clears the map.
     */
    val pendingCountdowns = hashMapOf<TextView, ShareDyFragment.ShareCountDownTimer>()
    /**
     * 1 selects the all-material list in loadData. Any other value selects the share list.
     */
    var currentTab = 1
    /**
     * Set only by requestInit when the server reports can_post. TopTabSelectedListener reads it
     * before it shows the publish button again.
     */
    var canPost = false
    /**
     * Starts at 1. TabFilterListener replaces it with the id of the selected filter tab.
     */
    var sharePage = 1
    /**
     * A refresh replaces this with a fresh list and load-more appends to it. The same list object
     * is then assigned to the adapter's models.
     */
    private var allItems: MutableList<Any> = mutableListOf()
    private var shareItems: MutableList<Any> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCommunityNewBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Sets up the views and the adapter, then starts the first loads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requestInit makes these two views visible when the server allows posting.
        binding.ivUser.setOnClickListener{openMyTemplate(it)}
        binding.btnPublish.setOnClickListener{openMaterialPublish(it)}
        binding.recyclerView.run {
            linear()
            // Each addType maps a model class to its row layout. Each onClick is tied to a view id
            // inside a row, and every handler gets this fragment so it can reach its state.
            setup {
                addType<MaterialItem>(R.layout.adapter_all_material)
                addType<ShareActivityItem>(R.layout.adapter_dy_share_item)
                addType<MBrandCell>(R.layout.item_community_band)
                addType<MTopicCell>(R.layout.item_community_topic)
                addType<MTopTabCell>(R.layout.item_community_top_tab)

                onBind(CommunityItemBinder(this@CommunityNewFragment))
                onCreate(ItemCreateHandler(this@CommunityNewFragment))
                onClick(R.id.allMaterialRoot, block = MaterialItemClick(this@CommunityNewFragment))
                onClick(R.id.tvDianzan, block = MaterialActionClick(this@CommunityNewFragment))
                onClick(R.id.tvZhuanfa, block = MaterialShareClick(this@CommunityNewFragment))


                onClick(R.id.btnShare, block = ShareItemClickHandler(this@CommunityNewFragment))
                onClick(R.id.videoBg, block = VideoPreviewClickHandler(this@CommunityNewFragment))
                onClick(R.id.tvEarn, block = MakeMoneyClickHandler(this@CommunityNewFragment))
                onClick(R.id.productBg, block = ProductClickHandler(this@CommunityNewFragment))

                onClick(R.id.tvTopicMore, block = AllTopicClickListener(this@CommunityNewFragment))
            }
        }
        // A pull-to-refresh reloads the current list from offset "0". Load-more continues from the
        // stored offset.
        binding.refreshLayout.setOnRefreshListener { onRefreshAll(it) }
        binding.refreshLayout.setOnLoadMoreListener{ onLoadMoreAll(it) }

        // All four calls launch their own coroutines in lifecycleScope, so their results can
        // arrive in any order.
        requestGold()
        requestInit()
        requestShareInit()
        loadData(true)
    }

    /**
     * Runs before the view exists, so the event listeners are in place before any share can start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the image loader on the NineGridView class itself, so every nine-grid view uses it.
        NineGridView.setImageLoader(NineGridImageLoader())
        // The DY_SHARE and DY_AUTHORIZE registrations are both bound to this fragment's lifecycle
        // and both deliver to onEvent.
        EventBus.register(EventCodes.DY_SHARE).run {
            setListener(this@CommunityNewFragment)
            bindLifecycle(this@CommunityNewFragment)
        }
        EventBus.register(EventCodes.DY_AUTHORIZE).run {
            setListener(this@CommunityNewFragment)
            bindLifecycle(this@CommunityNewFragment)
        }
    }
    override fun onDestroy() {
        // Cancels every timer so none fires after the fragment is gone.
        for ((k, v) in pendingCountdowns){
            v.cancel()
        }
        pendingCountdowns.clear()
        super.onDestroy()
    }
    /**
     * Runs the praise toggle in lifecycleScope. The network call and the list update therefore
     * stop if the fragment's lifecycle ends.
     */
    fun submitMaterial(item: MaterialItem, position: Int) {
        lifecycleScope.launch {
            PraiseToggle(item,this@CommunityNewFragment, position ).run()
        }
    }
    /**
     * Opens TemplateActivity with the merchant's wid and unid, a className of "home" and a fixed
     * title.
     */
    private fun openMyTemplate(view: View) {
        val bundle = Bundle().apply {
            putString("wid", BUtils.loadMerchant().wid)
            putString("unid", BUtils.loadMerchant().unid)
            putString("className","home")
            putString("title","我的")
        }
        ActivityUtils.startActivity(bundle, requireActivity(), TemplateActivity::class.java)
    }
    private fun openMaterialPublish(view: View) {
        val bundle = Bundle().apply {
            putString("wid", BUtils.loadMerchant().wid)
            putString("unid", BUtils.loadMerchant().unid)
        }
        ActivityUtils.startActivity(bundle, requireActivity(), CommodityMaterialPublishActivity::class.java)
    }
    private fun onRefreshAll(it: RefreshLayout) {
        loadData(true)
    }


    private fun onLoadMoreAll(it: RefreshLayout) {
        loadData(false)
    }

    /**
     * Authorisation and share results both arrive here from the event bus.
     */
    override fun onEvent(event: EventData) {
        if (event.isEvent(EventCodes.DY_AUTHORIZE)) {
            val res = event.getValue(Authorization.Response::class.java )
            // On success only the cached share-init data changes. If shareInitResp has not loaded
            // yet, nothing happens.
            if (res.isSuccess ){
                shareInitResp?.need_auth = false
            }

        } else if (event.isEvent(EventCodes.DY_SHARE)) { // 监听分享结果
            val res = event.getValue(Share.Response::class.java)
            // Every response that is not a cancel takes the success path.
            if (res.isCancel()) { // 用户取消发布
                ToastHelper.show(ToastUtils.make(), "分享取消")
            } else {
                lifecycleScope.launch {
                    // The success toast shows at once, but the item is only marked after 800 ms.
                    // The isDetached check stops the update once the fragment has left its
                    // activity.
                    delay(800)
                    if (isDetached) return@launch
                    shareSuccessItem?.let {
                        shareSuccessItem?.status = 1
                        binding.recyclerView.bindingAdapter.notifyDataSetChanged()
                    }
                }
                ToastHelper.show(ToastUtils.make(), "分享成功")
                // the share spent the activity's beans: show the balance left
                requestGold()
            }
        }
    }


    /**
     * Shows the global progress before the request starts. A refresh first resets the offset and
     * swaps in an empty list, so the page that arrives replaces the rows instead of adding to
     * them.
     */
    protected fun requestAllList(refresh: Boolean) {
        ProgressManager.getInstance().show()
        if (refresh) {
            listOffset = "0"
            allItems =  mutableListOf()
        }

        // Uses "0" as the merchant id when none is stored.
        val merId = SpUtils.getPref("merchant_id", "0")
        lifecycleScope.launch {
            // The request runs on the IO dispatcher and the result is handled back on the main
            // thread. A null result counts as a failure.
            withContext(Dispatchers.IO) { AllListRequest(merId, this@CommunityNewFragment).request() }.apply {
                if (this != null) {
                    listOffset = offset.toString()
                    // Load-more is turned off once the server reports that nothing more remains.
                    binding.refreshLayout.setNoMoreData(!this.hasMore)
                    allItems.addAll(list)

                    // The adapter receives the whole list after each page, so both a refresh and a
                    // load-more redraw from allItems.
                    binding.recyclerView.bindingAdapter.models = allItems
                    if (refresh) {
                        binding.refreshLayout.finishRefresh()
                    } else {
                        binding.refreshLayout.finishLoadMore()
                    }
                } else {
                    // Both finish calls are made because this branch does not check which of the
                    // two was running.
                    binding.refreshLayout.finishRefresh(false)
                    binding.refreshLayout.finishLoadMore(false)
                }
            }
            // Runs whether or not a result came back, so the progress shown at the start is always
            // dismissed. On a null result the list is left as it was and the refresh or load-more
            // ends as failed.
            ProgressManager.getInstance().dismiss()
        }
    }
    /**
     * Shows the bean balance. The label changes only when the response has ok set to true, and
     * otherwise keeps its old text.
     */
    fun requestGold() {
        val merId = SpUtils.getPref("merchant_id", "0")
        val unid = SpUtils.getPref("UNID", "0")
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { GoldRequest(merId,unid).request() }.apply {
                if (this?.ok == true) {
                    binding.tvBean.text = gold_balance
                }
            }
        }

    }
    /**
     * Reads the post permission and the header data once, then adds the header cells in order:
     * brands, topics, then the tab cell.
     */
    fun requestInit() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { InitRequest().request() }.apply {
                this?.let {
                    if (this.can_post) {
                        canPost = true
                        binding.ivUser.visibility = View.VISIBLE
                        binding.btnPublish.visibility = View.VISIBLE
                    }
                    if (this.brands != null)
                        // The brand header goes at position 0 when brands are present.
                        binding.recyclerView.bindingAdapter.addHeader(MBrandCell(this.brands!!), 0)
                    var hasTopic = false

                    this.topics?.let {
                        if (it.size > 0) {
                            hasTopic = true
                            // The topic header is added only when the list has at least one entry.
                            binding.recyclerView.bindingAdapter.addHeader(MTopicCell(it), 1)
                        }
                    }
                    // The tab cell comes after the topic header when there is one. For example,
                    // with brands and two topics the positions are brand 0, topics 1 and tabs 2.
                    // With brands and no topics the tabs go at 1.
                    val index= if (hasTopic) 2 else 1
                    // There are two top tabs, with ids "1" and "2", and three filter tabs, with
                    // ids "1" to "3".
                    binding.recyclerView.bindingAdapter.addHeader(
                        MTopTabCell(mutableListOf(MTabItem("1", "全部"), MTabItem("2", "分享赚")), mutableListOf(
                        MTabItem("1", "最热"),
                        MTabItem("2", "最新"),
                        MTabItem("3", "官方")
                    )), index)

                }

            }

        }

    }

    /**
     * currentTab must be set before this call, because it alone decides which list is fetched.
     */
    protected fun loadData(refresh: Boolean) {
        if (currentTab==1){
            requestAllList(refresh)
        }else{
            requestShareList(refresh)
        }
    }
    /**
     * Works the same way as requestAllList, but uses shareListOffset and shareItems. The two lists
     * keep their own paging state.
     */
    fun requestShareList(refresh: Boolean) {
        ProgressManager.getInstance().show()
        if (refresh) {
            shareListOffset = "0"
            shareItems = mutableListOf()
        }

        val merId = SpUtils.getPref("merchant_id", "0")
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { ShareListRequest(merId, this@CommunityNewFragment).request() }.apply {
                if (this != null) {
                    shareListOffset = offset.toString()
                    binding.refreshLayout.setNoMoreData(!hasMore)
                    shareItems.addAll(list)
                    binding.recyclerView.bindingAdapter.models = shareItems
                    if (refresh) {
                        binding.refreshLayout.finishRefresh()
                    } else {
                        binding.refreshLayout.finishLoadMore()
                    }

                } else {
                    binding.refreshLayout.finishRefresh(false)
                    binding.refreshLayout.finishLoadMore(false)
                }
            }
            // Runs on both success and failure, so the progress is closed either way.
            ProgressManager.getInstance().dismiss()
        }

    }
    /**
     * Loads the share setup that onEvent later changes.
     */
    fun requestShareInit() {
        val merId = SpUtils.getPref("merchant_id", "0")
        lifecycleScope.launch {
            // The response is stored only when ok is true. Otherwise shareInitResp keeps its
            // previous value.
            withContext(Dispatchers.IO) { CommunityShareInitCall(merId) }.apply {
                if (this?.ok == true) {
                    shareInitResp = this
                }
            }
        }
    }

    
    /**
     * Listens on the top tab strip inside the tab header cell. It updates the tab style and the
     * related views, and switches the feed list.
     */
    class TopTabSelectedListener(
        private val topTabBinding: ItemCommunityTopTabBinding,
        private val fragment: CommunityNewFragment
    ) : TabLayout.OnTabSelectedListener {
        /**
         * The styling and visibility changes run on every selection, even when the tab id has not
         * changed.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                TabViews.selectTab(tab)
            }
            // Tab id 2 shows the earn label and hides the filter tabs and the publish button.
            // Every other tab restores them (the publish button only for a user who may post),
            // with the earn label set INVISIBLE so it keeps its space.
            if (tab?.id == 2) {
                topTabBinding.tvEarn.visibility = View.VISIBLE
                topTabBinding.mTabLayout.visibility = View.GONE
                fragment.binding.btnPublish.visibility = View.GONE
            } else {
                topTabBinding.tvEarn.visibility = View.INVISIBLE
                topTabBinding.mTabLayout.visibility = View.VISIBLE
                if (fragment.canPost) fragment.binding.btnPublish.visibility = View.VISIBLE
            }
            // The list reloads only when the id differs from currentTab, so selecting the current
            // tab again does not fetch anything. currentTab is set before loadData so the right
            // list is requested.
            if (tab != null && fragment.currentTab != tab.id) {
                fragment.currentTab = tab.id
                fragment.loadData(true)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            if (tab != null) {
                TabViews.unselectTab(tab)
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    /**
     * 标签选中监听器
     */
    class TabFilterListener(private val fragment: CommunityNewFragment) : TabLayout.OnTabSelectedListener {
        /**
         * Stores the filter tab id in sharePage and refreshes whichever list currentTab selects,
         * only when the id has changed.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                TabViews.applySelectedStyle(tab)
            }
            if (tab != null && fragment.sharePage != tab.id) {
                fragment.sharePage = tab.id
                fragment.loadData(true)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            if (tab != null) {
                TabViews.applyUnselectedStyle(tab)
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    /**
     * 点赞切换工具类
     */
    class PraiseToggle(
        private val item: MaterialItem,
        private val fragment: CommunityNewFragment,
        private val position: Int
    ) {
        /**
         * The praise request runs on IO with the merchant wid and the item id, or an empty id when
         * that is null. Any exception becomes a null response, and nothing changes.
         */
        suspend fun run() {
            val response = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().praiseMaterial(
                        BUtils.loadMerchant().wid,
                        item.id ?: ""
                    )
                } catch (e: Exception) {
                    null
                }
            }
            if (response?.ok == true) {
                // The local state flips only after the server confirms. For example, an item with
                // is_praise false and praise_num 5 becomes true and 6, and a second confirmed
                // toggle returns it to false and 5.
                item.is_praise = !item.is_praise
                if (item.is_praise) {
                    item.praise_num++
                    ToastHelper.show(ToastUtils.make(), "已点赞")
                } else {
                    item.praise_num--
                    ToastHelper.show(ToastUtils.make(), "已取消")
                }
                // position must be a valid index into allItems. A position outside that list
                // throws.
                fragment.allItems[position] = item
                fragment.binding.recyclerView.bindingAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 打开详情网格适配器
     */
    class OpenDetailGridAdapter(
        list: ArrayList<ImageInfo>,
        private val item: MaterialItem,
        private val fragment: CommunityNewFragment,
        context: Context
    ) : NineGridViewAdapter(context, list) {
        /**
         * Every image in the grid opens the same detail screen for the material. imageIndex is not
         * used.
         */
        override fun onImageItemClick(
            context: Context,
            view: NineGridView,
            imageIndex: Int,
            list: List<ImageInfo>
        ) {
            val args = Bundle().apply {
                putString("wid", item.wid)
                putString("id", item.id)
            }
            ActivityUtils.startActivity(args, fragment.requireActivity(), MaterialDetailActivity::class.java)
        }
    }
}
