/*
 * Builds a two-page community screen: a ViewPager2 whose pages come from CommunityPagerAdapter,
 * kept in sync with a TabLayout that uses custom tab views. When the view is created it reads the
 * merchant id and name from SpUtils, loads the gold balance into tvBean, asks the server whether
 * posting is allowed, and sets up the tabs. The canPost flag set by the post check is read again
 * by the page callback, so the publish button shows only on page 0 and only once posting is
 * allowed. Clicks on ivUser and btnPublish open TemplateActivity or
 * CommodityMaterialPublishActivity with the merchant's wid and unid, and a SWITCH_TO_SHARE_TAB
 * event moves the pager to the second tab.
 */
package com.rensatro.tklive.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ActivityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.CommodityMaterialPublishActivity
import com.rensatro.tklive.activity.TemplateActivity
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.NineGridImageLoader
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.FragmentCommunityBinding
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.Merchant
import com.rensatro.tklive.model.UserMaterial
import com.rensatro.tklive.utils.SpUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lzy.ninegrid.NineGridView
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.download.HttpManager

class CommunityFragment : BaseFragment() {
    private lateinit var binding: FragmentCommunityBinding
    private lateinit var merchant: Merchant
    /**
     * The two labels set in setupTabs; the tab mediator indexes this list by pager position, so it
     * must hold one entry per page.
     */
    private var tabLabels: List<UserMaterial.Label>? = null
    /**
     * Stays false until checkCanPost gets a successful reply with can_post set; it is never reset
     * to false.
     */
    private var canPost = false

    // ---------- Lifecycle ----------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loader is set on the NineGridView class before any child page's grid is created, so
        // every page uses NineGridImageLoader.
        NineGridView.setImageLoader(NineGridImageLoader())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCommunityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ivUser.setOnClickListener(tabClickListener)
        binding.btnPublish.setOnClickListener(tabClickListener)
        // Starts hidden and is shown only by the post check or by onPageSelected; INVISIBLE keeps
        // its layout space, so the header does not shift when it appears.
        binding.btnPublish.visibility = View.INVISIBLE

        val merchantId = SpUtils.getPref("merchant_id", "0")
        val merchantName = SpUtils.getPref("merchant_name", "")
        // Built only from stored preferences, with "0" as the default id, so the pager and the
        // click handlers get values even before any network call returns.
        merchant = Merchant(merchantId, "", merchantName, "", "")

        requestGold()
        checkCanPost()
        setupTabs()

        val eb = EventBus.register(EventCodes.SWITCH_TO_SHARE_TAB)
        eb.setListener(object : EventResultListener {
            override fun onEvent(event: EventData) {
                // Selects the tab at index 1, the second page of the pager; the tab listener below
                // then restyles both tabs.
                binding.tabLayout.getTabAt(1)?.select()
            }
        })
        eb.bindLifecycle(this)
    }

    // ---------- API calls ----------

    private fun checkCanPost() {
        val api = HttpManager.getInstance().create(Api::class.java)
        api.getMaterialInit("")
            .compose(HttpManager.applySchedulers())
            .compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : ToastErrorSubscriber<ListModel<UserMaterial.Label>>() {
                override fun onSuccess(result: ListModel<UserMaterial.Label>) {
                    // A reply without can_post changes nothing, so ivUser and btnPublish keep
                    // their layout visibility. When posting is allowed, the button is shown on
                    // whatever page is current, and onPageSelected applies the page-0 rule again
                    // on the next page change.
                    if (result.can_post) {
                        canPost = true
                        binding.ivUser.visibility = View.VISIBLE
                        binding.btnPublish.visibility = View.VISIBLE
                    }
                }
            })
    }

    private fun requestGold() {
        val merchantId = SpUtils.getPref("merchant_id", "0")
        val unid = SpUtils.getPref("UNID", "0")

        lifecycleScope.launch {
            // The network call runs on the IO dispatcher, and any exception becomes null. A failed
            // request therefore leaves tvBean's text as it was, and the UI is only touched after
            // the call returns to lifecycleScope.
            val result = withContext(Dispatchers.IO) {
                try {
                    val service = ApiServiceProvider.getService()
                    service.getUserInfo(merchantId, unid)
                } catch (e: Exception) {
                    null
                }
            }
            // ok is compared with true because it may be null, and a null counts as failure.
            if (result != null && result.ok == true) {
                binding.tvBean.text = result.gold_balance
            }
        }
    }

    // ---------- Setup ----------

    private fun setupTabs() {
        val fragment = this
        tabLabels = listOf(
            UserMaterial.Label("", 0, 0, ""),
            UserMaterial.Label("", 1, 0, "")
        )
        // Both labels are passed along with the merchant's wid and unid; the adapter uses each
        // label's value to choose which fragment to build.
        val pageAdapter = CommunityPagerAdapter(
            fragment,
            tabLabels!!,
            merchant.wid,
            merchant.unid
        )
        binding.viewPager.adapter = pageAdapter

        // This styles each tab once, when it is attached. Position 0 is drawn as selected because
        // the pager starts on page 0; after that, the selected listener below keeps the styling in
        // sync. The tag image is hidden on every tab.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            val customView =
                LayoutInflater.from(fragment.requireContext()).inflate(R.layout.share_tab_item, null)
            tab.customView = customView

            val tvTitle = customView.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = tabLabels!![position].label

            if (position == 0) {
                customView.findViewById<View>(R.id.indicator).visibility = View.VISIBLE
                customView.findViewById<ImageView>(R.id.tag).visibility = View.INVISIBLE
                tvTitle.setTextColor(resources.getColor(R.color.tab_selected_color))
                tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                customView.findViewById<View>(R.id.indicator).visibility = View.INVISIBLE
                customView.findViewById<ImageView>(R.id.tag).visibility = View.INVISIBLE
                tvTitle.setTextColor(resources.getColor(R.color.tab_unselected_color))
                tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }.attach()

        // Changes only the custom view made by the mediator, showing the indicator and switching
        // the title colour and weight. A tab without a custom view is skipped through the safe
        // calls.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val customView = tab?.customView
                customView?.findViewById<View>(R.id.indicator)?.visibility = View.VISIBLE
                customView?.findViewById<TextView>(R.id.tvTitle)
                    ?.setTextColor(resources.getColor(R.color.tab_selected_color))
                customView?.findViewById<TextView>(R.id.tvTitle)
                    ?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val customView = tab?.customView
                customView?.findViewById<View>(R.id.indicator)?.visibility = View.INVISIBLE
                customView?.findViewById<TextView>(R.id.tvTitle)
                    ?.setTextColor(resources.getColor(R.color.tab_unselected_color))
                customView?.findViewById<TextView>(R.id.tvTitle)
                    ?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    // ---------- Listeners ----------

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Logs every scroll frame with its position, offset and pixel offset.
            Log.e(
                "rowan",
                "$position,  $positionOffset,  $positionOffsetPixels"
            )
        }

        override fun onPageSelected(position: Int) {
            // The publish button depends on both the page and the server flag. For example, page 0
            // with canPost false stays hidden, and page 1 is always hidden.
            if (position == 0 && canPost) {
                binding.btnPublish.visibility = View.VISIBLE
            } else {
                binding.btnPublish.visibility = View.INVISIBLE
            }
        }
    }

    private val tabClickListener = object : SingleClickListener() {
        override fun onSingleClick(view: View) {
            // One listener serves both views and tells them apart by identity; any other view it
            // is attached to does nothing.
            if (view == binding.ivUser) {
                val bundle = Bundle()
                bundle.putString("", merchant.wid)
                bundle.putString("unid", merchant.unid)
                // className and title go to TemplateActivity in the bundle, along with wid and
                // unid.
                bundle.putString("className", "home")
                bundle.putString("title", "")
                ActivityUtils.startActivity(bundle, requireActivity(), TemplateActivity::class.java)
            } else if (view == binding.btnPublish) {
                val bundle = Bundle()
                bundle.putString("", merchant.wid)
                bundle.putString("unid", merchant.unid)
                ActivityUtils.startActivity(bundle, requireActivity(), CommodityMaterialPublishActivity::class.java)
            }
        }
    }

    // ---------- Pager adapter ----------

    private class CommunityPagerAdapter(
        fragment: Fragment,
        private val labels: List<UserMaterial.Label>,
        private val wid: String,
        private val unid: String
    ) : FragmentStateAdapter(fragment) {

        /**
         * The page count is the number of factories, which is 2. This matches the two labels from
         * setupTabs, so labels[position] stays in range.
         */
        override fun getItemCount() = fragmentFactories.size

        override fun createFragment(position: Int): Fragment {
            val label = labels[position]
            // The lookup uses the label's value, not its position. A value with no factory makes
            // the pager throw when it first creates that page.
            val factory = fragmentFactories[label.value]
            return if (factory != null) {
                factory.invoke(label)
            } else {
                throw RuntimeException("Not set the tab ${label.value}")
            }
        }

        /**
         * A named object implementing the function type; it returns a new ShareDyFragment on each
         * call and ignores the label.
         */
        object ShareDyFragmentFactory : (UserMaterial.Label) -> BaseFragment {
            override fun invoke(label: UserMaterial.Label): BaseFragment = ShareDyFragment()
        }

        /**
         * The wid and unid captured here are constructor properties, so they are already set when
         * this map is built during construction.
         */
        private val fragmentFactories: Map<Int, (UserMaterial.Label) -> BaseFragment> = mapOf(
            0 to { label -> CommodityMaterialsTypeBFragment.newInstance(label, wid, unid, "") },
            1 to ShareDyFragmentFactory
        )
    }
}
