/*
 * Drives the live home screen, a two-column staggered list. Its top rows are headers built from
 * the user's live room and an activity list, and below them is a paged grid of live cards for the
 * selected tab. requestRoom fetches the room and then the activity list on the IO dispatcher,
 * rebuilds the header rows with rebuildItems, and then calls requestLiving(true), which resets
 * paging and replaces the adapter models. The header count in itemIndex, the tabIndex and the two
 * module lists are shared by these methods and decide what is shown and which cards load. The bind
 * callbacks fill each row type, and the click handlers open web pages or pass through startLive's
 * gate checks before going live.
 */
package com.rensatro.tklive.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.activity.CertificationActivity
import com.rensatro.tklive.activity.CreateLiveRoomActivity
import com.rensatro.tklive.activity.LiveSearchActivity
import com.rensatro.tklive.activity.pusher.LivePusher2Activity
import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.activity.web.CommonWebActivity
import com.rensatro.tklive.activity.web.EditNoticeActivity
import com.rensatro.tklive.adapter.LiveRankingBannerAdapter
import com.rensatro.tklive.databinding.FragmentLiveHomeBinding
import com.rensatro.tklive.databinding.ItemLiveActivityBinding
import com.rensatro.tklive.databinding.ItemLiveRankingBinding
import com.rensatro.tklive.databinding.ItemLiveZbBinding
import com.rensatro.tklive.databinding.ViewActivityOneBinding
import com.rensatro.tklive.databinding.ViewActivityTwoBinding
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.dialog.ShareDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.manager.LiveSessionManager
import com.rensatro.tklive.model.LiveActivity
import com.rensatro.tklive.model.LiveActivityList
import com.rensatro.tklive.model.LiveDivider
import com.rensatro.tklive.model.LiveEmpty
import com.rensatro.tklive.model.LiveNoRoomItem
import com.rensatro.tklive.model.LiveRanking
import com.rensatro.tklive.model.LiveResult
import com.rensatro.tklive.model.LiveRoom
import com.rensatro.tklive.model.LiveRoomAction
import com.rensatro.tklive.model.LiveRoomDesc
import com.rensatro.tklive.model.LiveTab
import com.rensatro.tklive.model.LivingItem
import com.rensatro.tklive.model.MTabItem
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.showToast
import com.rensatro.tklive.view.TabViews
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drake.brv.BindingAdapter
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.layoutmanager.HoverStaggeredGridLayoutManager
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.google.android.material.tabs.TabLayout
import com.telmetia.jcx.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.download.HttpManager
import app.ui.progress.ProgressManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveHomeFragment : BaseFragment() {
    /**
     * Set in onCreate; rebuildItems adds the room rows only once this is true and the stored
     * "has_live" flag is also set.
     */
    private var created = false
    /**
     * Null until requestRoom or refreshRoom loads it, and also when the load yields nothing; while
     * null, rebuildItems shows the no-room row and startLive stops with a message.
     */
    private var liveRoom: LiveRoom? = null
    /**
     * Feeds the ranking header rows, the activity slot bindings and, through collectTabModules,
     * the module lists each tab requests.
     */
    var activityList: LiveActivityList? = null
    private lateinit var binding: FragmentLiveHomeBinding
    private lateinit var adapter: MyAdapter
    /**
     * Paging cursor kept on the fragment; requestLiving(true) resets it to "0" before the first
     * page is fetched.
     */
    var pageId = "0"
    /**
     * Holds 0 for the first tab and 1 for the second, matching the tab ids set in the tab binding;
     * 1 selects followModules, any other value selects liveTabModules.
     */
    var tabIndex = 0
    /**
     * Default module lists used only until the first refresh; collectTabModules replaces both, so
     * after that they come only from activityList.tab_data.
     */
    private var liveTabModules = mutableListOf(11, 12)
    private var followModules = mutableListOf(16, 1)
    /**
     * Backing list for the grid's models; a refresh swaps in a new empty list rather than clearing
     * the old one.
     */
    var livingItems = mutableListOf<LivingItem>()

    /**
     * Sets full span per bound row, so header rows and the empty placeholder stretch across both
     * columns while live cards share them.
     */
    inner class MyAdapter : BindingAdapter() {
        override fun onBindViewHolder(holder: BindingAdapter.BindingViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val layoutParams = holder.itemView.layoutParams
            // The position counts header rows too, so this lookup resolves header models and card
            // models alike.
            val item = this@LiveHomeFragment.adapter.getModel<Any?>(position)
            // Everything except the living cards spans both columns
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams && item !is LivingItem) {
                layoutParams.isFullSpan = true
            }
        }
    }

    /**
     * Number of header rows inserted so far, which is also the position where the next one goes; 0
     * means headers have not been built since the last clear.
     */
    private var itemIndex: Int = 0

    /**
     * Appends header rows in order at itemIndex, so it must run only on an empty header set with
     * itemIndex at 0, or rows would be duplicated. With has_live set, no room and a two-entry
     * activity list, it inserts no-room, divider, section title, ranking and tab, leaving
     * itemIndex at 5.
     */
    fun rebuildItems() {
        if (created && SpUtils.getPref("has_live", false)) {
            if (liveRoom == null) {
                binding.recyclerView.bindingAdapter.addHeader(LiveNoRoomItem(), itemIndex++)
                binding.recyclerView.bindingAdapter.addHeader(LiveDivider(), itemIndex++)
            } else {
                // The description row and the action row both wrap the same room object.
                binding.recyclerView.bindingAdapter.addHeader(LiveRoomDesc(liveRoom!!), itemIndex++)
                binding.recyclerView.bindingAdapter.addHeader(LiveRoomAction(liveRoom!!), itemIndex++)
            }
        }
        // The ranking section appears only when the activity list has at least one entry; a null
        // activityList or a null list counts as zero.
        if ((activityList?.list?.size ?: 0) > 0) {
            binding.recyclerView.bindingAdapter.addHeader("年度红人榜", itemIndex++)
            binding.recyclerView.bindingAdapter.addHeader(LiveRanking(activityList!!.list), itemIndex++)
        }
        // The tab row is always the last header, so the card grid starts right below it.
        binding.recyclerView.bindingAdapter.addHeader(LiveTab(listOf("直播", "关注")), itemIndex++)
    }

    /**
     * Reloads only the room, keeps the current activityList, then rebuilds the headers; used on
     * resume and after a live is closed.
     */
    fun refreshRoom() {
        lifecycleScope.launch {
            liveRoom = withContext(Dispatchers.IO) {
                requestRoomCoroutine()
            }
            // When headers already exist, itemIndex is reset and the headers are cleared first, so
            // rebuildItems starts again at position 0.
            if (itemIndex == 0) {
                rebuildItems()
            } else {
                itemIndex = 0
                binding.recyclerView.bindingAdapter.clearHeader(false)
                rebuildItems()
            }
        }
    }

    /**
     * With refresh true it starts over from the first page with the module lists recomputed; with
     * false it loads the next page using the existing cursor and items.
     */
    fun requestLiving(refresh: Boolean) {
        ProgressManager.getInstance().show()
        if (refresh) {
            pageId = "0"
            collectTabModules()
            livingItems = mutableListOf()
        }
        // The module list is chosen when the call starts, so switching tabs while a request is
        // running does not change what this request fetches.
        val modules = if (tabIndex == 1) followModules else liveTabModules
        lifecycleScope.launch {
            val hasMore = withContext(Dispatchers.IO) {
                requestLivingHasMoreCoroutine(modules, this@LiveHomeFragment)
            }
            // A null result leaves the no-more-data flag as it was; otherwise the footer stops
            // offering more pages when hasMore is false.
            if (hasMore != null) {
                binding.refreshLayout.setNoMoreData(!hasMore)
            }
            // The refresh layout gets the finish call that matches how the request began, ending
            // either its refresh spinner or its load-more footer.
            if (refresh) {
                binding.refreshLayout.finishRefresh()
            } else {
                binding.refreshLayout.finishLoadMore()
            }
            // An empty item list shows a single LiveEmpty placeholder row instead of a blank grid.
            if (livingItems.size == 0) {
                adapter.models = mutableListOf(LiveEmpty())
            } else {
                adapter.models = livingItems
            }
            ProgressManager.getInstance().dismiss()
        }
    }

    /**
     * Full reload, used at start and on pull-to-refresh. The room and then the activity list are
     * each awaited in turn, then the headers are rebuilt, then the first page of cards is
     * requested.
     */
    fun requestRoom() {
        ProgressManager.getInstance().show()
        lifecycleScope.launch {
            liveRoom = withContext(Dispatchers.IO) {
                requestRoomCoroutine()
            }
            activityList = withContext(Dispatchers.IO) {
                requestActivityListCoroutine()
            }
            if (itemIndex == 0) {
                rebuildItems()
            } else {
                itemIndex = 0
                binding.recyclerView.bindingAdapter.clearHeader(false)
                rebuildItems()
            }
            // Runs only after activityList is set, so collectTabModules inside requestLiving sees
            // the fresh tab data.
            requestLiving(true)
            ProgressManager.getInstance().dismiss()
        }
    }

    /**
     * Labels are matched against the two tab titles: the first tab takes an entry's module list
     * and the second takes its live_module list. For example, tab_data with a first-label entry
     * holding module [3, 4] and no second-label entry gives liveTabModules [3, 4] and an empty
     * followModules. Repeated labels append, and a null activityList or tab_data leaves both lists
     * empty.
     */
    fun collectTabModules() {
        liveTabModules = mutableListOf()
        followModules = mutableListOf()
        activityList?.tab_data?.forEach {
            if (it.label == "直播") {
                liveTabModules.addAll(it.module)
            } else if (it.label == "关注") {
                followModules.addAll(it.live_module)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLiveHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * On return to the screen, the room is refreshed only when headers already exist and
     * BUtils.getShareText() equals this class's name.
     */
    override fun onResume() {
        super.onResume()
        if (itemIndex > 0) {
            if (BUtils.getShareText() == LiveHomeFragment::class.java.name) {
                refreshRoom()
            }
        }
    }

    /**
     * Registers one layout per model type, wires binding and clicks, and sets up the two-column
     * grid and refresh callbacks. It then starts the first load with requestRoom, after binding
     * and adapter exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MyAdapter()
        // Plain strings, such as the ranking section title, bind to the section header layout.
        adapter.addType<String>(R.layout.item_live_section_header)
        adapter.addType<LiveNoRoomItem>(R.layout.item_live_no_room)
        adapter.addType<LiveActivity>(R.layout.item_live_activity)
        adapter.addType<LiveTab>(R.layout.item_live_tab)
        adapter.addType<LivingItem>(R.layout.item_live_zb)
        adapter.addType<LiveDivider>(R.layout.item_live_divider)
        adapter.addType<LiveRoomDesc>(R.layout.item_live_room)
        adapter.addType<LiveRoomAction>(R.layout.item_live_room_action)
        adapter.addType<LiveRanking>(R.layout.item_live_ranking)
        adapter.addType<LiveEmpty>(R.layout.item_live_zb_empty)
        // Recycled views keep earlier state, so the branches below set each view's visibility
        // explicitly for every case they handle.
        adapter.onBind {
            if (itemViewType == R.layout.item_live_section_header) {
                findView<TextView>(R.id.tvTitle).text = getModel<String>()
            } else if (itemViewType == R.layout.item_live_tab) {
                val tabLayout = findView<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
                // Tabs are built only once per tab row view; rebinding a view that already has
                // tabs leaves them and their listener unchanged.
                if (tabLayout.getTabAt(0) == null) {
                    val tab1 = tabLayout.newTab()
                    tab1.id = 0
                    TabViews.createShareTab(tab1, context, MTabItem("0", "直播"), false)
                    TabViews.selectTab(tab1)
                    tabLayout.addTab(tab1)
                    val tab2 = tabLayout.newTab()
                    tab2.id = 1
                    TabViews.createShareTab(tab2, context, MTabItem("1", "关注"), false)
                    tabLayout.addTab(tab2)
                    // The saved tabIndex is restored before the listener is attached, so
                    // rebuilding the headers does not fire onTabSelected and start another load.
                    tabLayout.selectTab(tabLayout.getTabAt(tabIndex))
                    tabLayout.addOnTabSelectedListener(object :
                        com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(selTab: com.google.android.material.tabs.TabLayout.Tab?) {
                            selTab?.let(TabViews::selectTab)
                            // Only a change of tab id triggers a reload; the id becomes tabIndex,
                            // falling back to 0 when the tab is null.
                            if (selTab?.id != tabIndex) {
                                tabIndex = selTab?.id ?: 0
                                requestLiving(true)
                            }
                        }

                        override fun onTabUnselected(unselTab: com.google.android.material.tabs.TabLayout.Tab?) {
                            unselTab?.let(TabViews::unselectTab)
                        }

                        override fun onTabReselected(reselTab: com.google.android.material.tabs.TabLayout.Tab?) {
                        }
                    })
                }
            } else if (itemViewType == R.layout.item_live_room) {
                val roomDesc = getModel<LiveRoomDesc>()
                findView<TextView>(R.id.tvTitle).text = roomDesc.room.title
                Glide.with(context).load(roomDesc.room.pic_path).placeholder(R.drawable.default_image)
                    .transform(CenterCrop(), RoundedCorners(DensityUtils.dp2px(2))).into(
                        findView<ImageView>(R.id.ivCover)
                    )
                findView<TextView>(R.id.tvDetail).text = roomDesc.detail
            } else if (itemViewType == R.layout.item_live_room_action) {
                val report = getModel<LiveRoomAction>()
                // The statistics entry is shown only when the action model's showStatic is true,
                // and is otherwise removed from layout.
                if (report.showStatic) {
                    findView<TextView>(R.id.tvStatistics).visibility = View.VISIBLE
                } else {
                    findView<TextView>(R.id.tvStatistics).visibility = View.GONE
                }
            } else if (itemViewType == R.layout.item_live_activity) {
                val viewBinding = ItemLiveActivityBinding.bind(itemView)
                // Each slot is filled by index from its rhythms list; a missing list or index
                // gives null text and a null image load.
                activityList.apply {
                    viewBinding.slot11.name.text = this?.rhythms1?.getOrNull(0)?.name
                    viewBinding.slot11.info.text = this?.rhythms1?.getOrNull(0)?.info
                    Glide.with(context).load(this?.rhythms1?.getOrNull(0)?.icon)
                        .into(viewBinding.slot11.icon)
                    viewBinding.slot12.name.text = this?.rhythms1?.getOrNull(1)?.name
                    viewBinding.slot12.info.text = this?.rhythms1?.getOrNull(1)?.info
                    Glide.with(context).load(this?.rhythms1?.getOrNull(1)?.icon)
                        .into(viewBinding.slot12.icon)
                    viewBinding.slot13.name.text = this?.rhythms1?.getOrNull(2)?.name
                    viewBinding.slot13.info.text = this?.rhythms1?.getOrNull(2)?.info
                    Glide.with(context).load(this?.rhythms1?.getOrNull(2)?.icon)
                        .into(viewBinding.slot13.icon)

                    viewBinding.slot21.name.text = this?.rhythms2?.getOrNull(0)?.name
                    viewBinding.slot21.tag.text = this?.rhythms2?.getOrNull(0)?.tag
                    viewBinding.slot21.info.text = this?.rhythms2?.getOrNull(0)?.info
                    Glide.with(context).load(this?.rhythms2?.getOrNull(0)?.icon)
                        .into(viewBinding.slot21.icon)

                    viewBinding.slot22.name.text = this?.rhythms2?.getOrNull(1)?.name
                    // The second slot of row two and both slots of row three get fixed text
                    // colours of their own; row-three slots also hide their tag but keep its
                    // space.
                    viewBinding.slot22.name.setTextColor(Color.parseColor("#FF471335"))
                    viewBinding.slot22.tag.text = this?.rhythms2?.getOrNull(1)?.tag
                    viewBinding.slot22.tag.setTextColor(Color.parseColor("#FF471335"))
                    viewBinding.slot22.tag.setBackgroundResource(R.drawable.selector_rect_border_zs)
                    viewBinding.slot22.info.text = this?.rhythms2?.getOrNull(1)?.info
                    viewBinding.slot22.info.setTextColor(Color.parseColor("#FF471335"))
                    Glide.with(context).load(this?.rhythms2?.getOrNull(1)?.icon)
                        .into(viewBinding.slot22.icon)

                    viewBinding.slot31.name.text = this?.rhythms3?.getOrNull(0)?.name
                    viewBinding.slot31.name.setTextColor(Color.parseColor("#FF453934"))
                    viewBinding.slot31.tag.visibility = View.INVISIBLE
                    viewBinding.slot31.info.text = this?.rhythms3?.getOrNull(0)?.info
                    viewBinding.slot31.info.setTextColor(Color.parseColor("#FF453934"))
                    Glide.with(context).load(this?.rhythms3?.getOrNull(0)?.icon)
                        .into(viewBinding.slot31.icon)

                    viewBinding.slot32.name.text = this?.rhythms3?.getOrNull(1)?.name
                    viewBinding.slot32.name.setTextColor(Color.parseColor("#FF966E2C"))
                    viewBinding.slot32.tag.visibility = View.INVISIBLE
                    viewBinding.slot32.info.text = this?.rhythms3?.getOrNull(1)?.info
                    viewBinding.slot32.info.setTextColor(Color.parseColor("#FF966E2C"))
                    Glide.with(context).load(this?.rhythms3?.getOrNull(1)?.icon)
                        .into(viewBinding.slot32.icon)
                }
            } else if (itemViewType == R.layout.item_live_ranking) {
                val viewBinding = ItemLiveRankingBinding.bind(itemView)
                val item = getModel<LiveRanking>()
                Glide.with(context).load(item.leftOne?.thumb_pic).into(viewBinding.cover)
                // A new banner adapter is built on each bind from the ranking's banner list;
                // tapping a banner opens its url in a web page.
                val rightAdapter = LiveRankingBannerAdapter(item.bannerList)
                rightAdapter.setClickBlock {
                    CommonWeb2Activity.navigator.openWebPage(it.url, requireActivity())
                }
                // The banner follows the host activity's lifecycle, not the fragment's.
                // The observer is added only once per banner view.
                viewBinding.banner.setAdapter(rightAdapter)
                if (viewBinding.banner.getTag(R.id.banner) == null) {
                    viewBinding.banner.addBannerLifecycleObserver(requireActivity())
                    viewBinding.banner.setTag(R.id.banner, true)
                }
            } else if (itemViewType == R.layout.item_live_zb) {
                val itemBinding = ItemLiveZbBinding.bind(itemView)
                val item = getModel<LivingItem>()
                Glide.with(context).load(item.icon).into(itemBinding.cover)
                Glide.with(context).load(item.author.thumb_pic)
                    .into(itemBinding.avatar)
                // The card title is the level name followed by the author name, separated by one
                // space.
                itemBinding.name.text = "${item.lev.full_name} ${item.author.name}"
                itemBinding.detail.text = item.title
                itemBinding.watchBg.visibility = View.VISIBLE
                // Official rooms show one of two fixed labels depending on whether real_status is
                // 1, always show the official icon and hide the trans background. Other rooms pick
                // their label by real_status and show the trans background only when is_trans is
                // true.
                if (item.is_official) {
                    itemBinding.number.text = if (item.real_status == 1) {
                        "官方直播中"
                    } else {
                        "官方直播间"
                    }
                    itemBinding.iconWatch.setImageResource(R.mipmap.icon_live_offical)
                    itemBinding.iconWatch.visibility = View.VISIBLE
                    itemBinding.transBg.visibility = View.INVISIBLE
                } else {
                    // Status 1 shows the popularity with the watch icon, status 5 shows a prefixed
                    // getDetail() text, and any other value shows a fixed label; the icon is
                    // hidden for every status except 1.
                    when (item.real_status) {
                        1 -> {
                            itemBinding.number.text = "${item.popularity}观看"
                            itemBinding.iconWatch.setImageResource(R.mipmap.icon_watch)
                            itemBinding.iconWatch.visibility = View.VISIBLE
                        }
                        5 -> {
                            itemBinding.number.text = "预告:${item.getDetail()}"
                            itemBinding.iconWatch.visibility = View.GONE
                        }
                        else -> {
                            itemBinding.number.text = "直播间"
                            itemBinding.iconWatch.visibility = View.GONE
                        }
                    }
                    if (item.is_trans) {
                        itemBinding.transBg.visibility = View.VISIBLE
                    } else {
                        itemBinding.transBg.visibility = View.INVISIBLE
                    }
                }
                // The product strip has three layouts. With no products every product view is
                // GONE; with one, product1 shows its name and a separate price; with two or more,
                // each tile shows its own price. For example, two products show the product1 and
                // product2 tiles with inner prices and leave product3 invisible but still taking
                // space.
                val product1 = item.products?.getOrNull(0)
                val product2 = item.products?.getOrNull(1)
                val product3 = item.products?.getOrNull(2)
                if (product1 != null) {
                    itemBinding.product1.root.visibility = View.VISIBLE
                    itemBinding.product1.price.text = "¥" + product1.price
                    itemBinding.product1Price.text = "¥" + product1.price
                    itemBinding.product1Tv.text = product1.name
                    Glide.with(context).load(product1.pic).into(itemBinding.product1.cover)
                    if (product2 != null) {
                        itemBinding.product1Tv.visibility = View.INVISIBLE
                        itemBinding.product1Price.visibility = View.INVISIBLE
                        itemBinding.product1.price.visibility = View.VISIBLE
                        itemBinding.product2.root.visibility = View.VISIBLE
                        itemBinding.product2.price.text = "¥" + product2.price
                        Glide.with(context).load(product2.pic).into(itemBinding.product2.cover)
                        if (item.products?.getOrNull(2) != null) {
                            itemBinding.product3.root.visibility = View.VISIBLE
                            itemBinding.product3.price.text = "¥" + product3?.price
                            Glide.with(context).load(product3?.pic).into(itemBinding.product3.cover)
                        } else {
                            itemBinding.product3.root.visibility = View.INVISIBLE
                        }
                    } else {
                        itemBinding.product1Tv.visibility = View.VISIBLE
                        itemBinding.product1Price.visibility = View.VISIBLE
                        itemBinding.product1.price.visibility = View.INVISIBLE
                        itemBinding.product2.root.visibility = View.VISIBLE
                        itemBinding.product2.root.visibility = View.INVISIBLE
                        itemBinding.product3.root.visibility = View.INVISIBLE
                    }
                } else {
                    itemBinding.product1Tv.visibility = View.GONE
                    itemBinding.product1Price.visibility = View.GONE
                    itemBinding.product1.root.visibility = View.GONE
                    itemBinding.product2.root.visibility = View.GONE
                    itemBinding.product3.root.visibility = View.GONE
                }
            }
        }

        // Both the room card and its start button go through the same gate checks in startLive.
        adapter.onClick(R.id.itemRoom, R.id.tvStartLive) {
            startLive()
        }

        adapter.onClick(R.id.ivRCover) {
            val item = getModel<LiveRanking>()
            // When leftOne is absent, an empty url is opened.
            CommonWeb2Activity.navigator.openWebPage(item.leftOne?.url ?: "", requireActivity())
        }

        adapter.onClick(R.id.noRoomRoot) {
            CreateLiveRoomActivity.start(requireActivity(), false, null, false)
        }

        adapter.onClick(R.id.tvForecast) {
            // The current liveRoom is passed as it is, including when it is still null.
            EditNoticeActivity.launch(requireActivity(), liveRoom)
        }

        adapter.onClick(R.id.tvStatistics) {
            CommonWebActivity.start(
                requireActivity(),
                liveRoom?.statistic_url,
                liveRoom?.id,
                liveRoom?.wid,
                liveRoom?.group_id,
                liveRoom?.unid
            )
        }
        adapter.onClick(R.id.tvShare) {
            showShareDialog(1)
        }
        adapter.onClick(
            R.id.a11,
            R.id.a12,
            R.id.a13,
            R.id.a21,
            R.id.a22,
            R.id.a31,
            R.id.a32
        ) {
            // All seven activity slots only show a notice toast.
            ToastUtils.make().showToast("活动暂未开始，请等待")
        }
        adapter.onClick(R.id.itemLiving) {
            val living = getModel<LivingItem>()
            // A card whose author id matches the stored user id shows a toast instead of opening
            // the room page.
            if (living.author.xuid == SpUtils.getPref("user_id", "")) {
                ToastUtils.make().showToast("您已是好物推荐官身份，请点击开播进行直播。")
            } else {
                CommonWeb2Activity.navigator.openWebPage(living.url, requireActivity())
            }
        }
        // Each product tap opens that product's url by index; tapping when the product is missing
        // does nothing.
        adapter.onClick(R.id.product1) {
            val living = getModel<LivingItem>()
            living.products?.getOrNull(0)?.let {
                CommonWeb2Activity.navigator.openWebPage(it.url, requireActivity())
            }
        }
        adapter.onClick(R.id.product2) {
            val living = getModel<LivingItem>()
            living.products?.getOrNull(1)?.let {
                CommonWeb2Activity.navigator.openWebPage(it.url, requireActivity())
            }
        }
        adapter.onClick(R.id.product3) {
            val living = getModel<LivingItem>()
            living.products?.getOrNull(2)?.let {
                CommonWeb2Activity.navigator.openWebPage(it.url, requireActivity())
            }
        }
        binding.recyclerView.adapter = adapter
        // Two vertical columns, using the hover-capable layout manager defined below.
        val staggeredGridLayoutManager = MyStaggeredGridLayoutManager(2)
        staggeredGridLayoutManager.scrollEnabled = true
        staggeredGridLayoutManager.reverseLayout = false
        binding.recyclerView.layoutManager = staggeredGridLayoutManager
        // Grid divider with spacing 8 between all cells.
        binding.recyclerView.divider {
            setDivider(8, true)
            orientation = DividerOrientation.GRID
        }
        binding.refreshLayout.setOnLoadMoreListener(::onLoadMore)
        binding.refreshLayout.setOnRefreshListener(::onRefresh)
        binding.btnSearch.setOnClickListener(::openSearch)
        requestRoom()
    }

    /**
     * Behaves like the library's hover layout manager, except that exceptions thrown in
     * onScrollStateChanged are caught and printed instead of propagating.
     */
    inner class MyStaggeredGridLayoutManager(
        spanCount: Int,
        orientation: Int = StaggeredGridLayoutManager.VERTICAL
    ) : HoverStaggeredGridLayoutManager(spanCount, orientation) {
        override fun onScrollStateChanged(state: Int) {
            try {
                super.onScrollStateChanged(state)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onRefresh(it: RefreshLayout) {
        requestRoom()
    }

    private fun onLoadMore(it: RefreshLayout) {
        requestLiving(false)
    }

    private fun openSearch(view: View) {
        ActivityUtils.startActivity(requireActivity(), LiveSearchActivity::class.java)
    }

    /**
     * Ordered gate before going live: each failed check shows a message or opens another screen,
     * then returns. An is_trans room goes straight to the pusher, skipping the live-status and
     * certification checks. A room with live_status 1 and push_device 0 offers to close it, and an
     * uncertified user is sent to certification with the room. Otherwise CreateLiveRoomActivity
     * starts with true and the room.
     */
    private fun startLive() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.make().showToast("当前网络不可用，请检查网络")
            return
        }
        if (liveRoom == null) {
            ToastUtils.make().showToast("数据更新中，请稍后进入")
            return
        }
        // A busy session is stopped and released here, but this tap still ends; a later tap can
        // proceed.
        if (LiveSessionManager.getInstance().isBusy()) {
            ToastUtils.make().showToast("暂时不能进入，请稍后")
            LiveSessionManager.getInstance().stop()
            LiveSessionManager.getInstance().release()
            return
        }
        if (liveRoom!!.is_trans) {
            startPusher()
            return
        }
        if (liveRoom!!.live_status == 1 && liveRoom!!.push_device == 0) {
            val confirmDialog = ConfirmDialog(requireContext())
            confirmDialog.message("正在直播中，不能进入")
            confirmDialog.setNegativeButton("关闭直播", ::onCloseLiveConfirmed)
            confirmDialog.setPositiveButton("确定", ::dismissDialog).show()
            return
        }
        if (!SpUtils.getPref("is_certificated", false)) {
            val bundle = Bundle()
            bundle.putParcelable("LiveInfo", liveRoom)
            ActivityUtils.startActivity(bundle, requireActivity(), CertificationActivity::class.java)
            return
        }
        CreateLiveRoomActivity.start(requireActivity(), true, liveRoom, false)
    }

    /**
     * Handler for the negative button of the live-in-progress dialog: it closes the room, then
     * dismisses the dialog.
     */
    private fun onCloseLiveConfirmed(dialog: DialogInterface, which: Int) {
        closeRoom(false)
        dialog.dismiss()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Needs a loaded liveRoom and sends its wid, plus its id as both video_id and live_id. The
     * request is bound to the fragment's lifecycle, and on success refreshRoom reloads the room
     * and rebuilds the headers.
     */
    private fun closeRoom(showPusher: Boolean) {
        val params = HashMap<String, String>()
        params["wid"] = liveRoom!!.wid
        params["video_id"] = liveRoom!!.id
        params["live_id"] = liveRoom!!.id
        HttpManager.getInstance().create(Api::class.java).stopLive(params)
            .compose(rxLifecycle.bindToLifecycle())
            .compose(HttpManager.applySchedulers())
            .compose(HttpManager.handleResult())
            .subscribe(object : HttpCallback<LiveResult>() {
                override fun onSuccess(result: LiveResult) {
                    refreshRoom()
                }
            })
    }

    /**
     * Scene 0 shares the room's notice with type "2"; any other scene shares its info with type
     * "1". The room-action share button passes 1.
     */
    private fun showShareDialog(scene: Int) {
        val dialog = ShareDialog.newInstance(
            if (scene == 0) liveRoom?.share_notice else liveRoom?.share_info,
            liveRoom?.id,
            if (scene == 0) "2" else "1"
        )
        dialog.setDimmed(true)
        dialog.setCustomVisible(true)
        dialog.show(childFragmentManager, "ShareDialog")
    }

    /**
     * Hands the whole room to the pusher activity under "LiveInfo", the same key the certification
     * screen receives.
     */
    private fun startPusher() {
        val bundle = Bundle()
        bundle.putParcelable("LiveInfo", liveRoom)
        ActivityUtils.startActivity(bundle, requireActivity(), LivePusher2Activity::class.java)
    }
}

// The activity slots' views under the names the binder uses.
private val ViewActivityOneBinding.name get() = tvTitle
private val ViewActivityOneBinding.info get() = tvDetail
private val ViewActivityOneBinding.icon get() = bgView
private val ViewActivityTwoBinding.name get() = tvTitle
private val ViewActivityTwoBinding.tag get() = tvTag
private val ViewActivityTwoBinding.info get() = tvDetail
private val ViewActivityTwoBinding.icon get() = bgView
