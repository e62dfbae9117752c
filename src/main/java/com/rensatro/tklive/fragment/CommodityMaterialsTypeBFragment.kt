/*
 * Adds a header with three tabs and an image banner above the list provided by the base materials
 * fragment. Selecting a tab stores that tab's id in page, resets offset to "0" and refreshes.
 * Every refresh through onRefresh(Boolean) also fetches the banner again. The header starts
 * invisible and is made visible only after a banner request succeeds. headerView is lateinit, so
 * it must be inflated in onViewCreated before any code here reads it.
 */
package com.rensatro.tklive.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.MBanner
import com.rensatro.tklive.model.UserMaterial
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.listener.OnBannerListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommodityMaterialsTypeBFragment : AbsCommodityMaterialsFragment() {
    private lateinit var headerView: View

    /**
     * Inflated with a null parent, so the returned view has no layout params from the tab strip
     * until TabLayout attaches it.
     */
    private fun createTabView(title: String, color: Int): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.sucai_tab_item, null)
        val titleView = view.findViewById<TextView>(R.id.tvTitle)
        titleView.setTextColor(color)
        titleView.text = title
        return view
    }

    /**
     * Tab ids 1, 2 and 3 are the values later copied into page. The first tab uses the same colour
     * the selected state applies, and the others use the unselected colour.
     */
    private fun initTabs() {
        val tabLayout = headerView.findViewById<TabLayout>(R.id.tabLayout)
        var tab = tabLayout.newTab()
        tab.customView = createTabView("最热", Color.parseColor("#FF006C2D"))
        tab.id = 1
        tabLayout.addTab(tab)
        tab = tabLayout.newTab()
        tab.customView = createTabView("最新", Color.parseColor("#FF212728"))
        tab.id = 2
        tabLayout.addTab(tab)
        tab = tabLayout.newTab()
        tab.customView = createTabView("官方", Color.parseColor("#FF212728"))
        tab.id = 3
        tabLayout.addTab(tab)
        // The listener is added after the tabs, so TabLayout's automatic selection of the first
        // added tab does not fire onTabSelected or trigger a refresh.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.tvTitle)?.setTextColor(Color.parseColor("#FF006C2D"))
                tab?.let {
                    page = it.id
                }
                // Starts the chosen tab's list from the beginning. Otherwise the next load would
                // continue from the previous tab's offset.
                offset = "0"
                onRefresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.tvTitle)?.setTextColor(Color.parseColor("#FF212728"))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        requestBanner()
    }

    /**
     * The network call runs on the IO dispatcher and any exception becomes null. A failed request
     * therefore takes the same path as a result that is not ok: the banner is hidden.
     */
    private fun requestBanner() {
        val banner = headerView.findViewById<Banner<MBanner, BAdapter>>(R.id.banner)
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().getMaterialBanner(wid)
                } catch (e: Exception) {
                    null
                }
            }
            if (null != result && result.ok) {
                // Only the success path reveals the header. After a failure the header keeps
                // whatever visibility it already had, which is INVISIBLE before the first success.
                headerView.visibility = View.VISIBLE
                banner.visibility = View.VISIBLE
                // Each successful call builds a new adapter from result.list and restarts the
                // banner with it.
                val adapter = BAdapter(result.list)
                banner.setAdapter(adapter)
                    .start()
                    .setOnBannerListener(OnBannerListener<MBanner> { data, position ->
                        // jump == 1 is handled in-app through an event, anything else opens the banner URL
                        if (null != data && data.jump == 1) {
                            EventBus.obtain(EventCodes.BANNER_JUMP).post()
                        } else {
                            // A null data item also ends up here, and then the URL extra is null.
                            val bundle = Bundle()
                            bundle.putString("URL", data?.url)
                            ActivityUtils.startActivity(bundle, requireActivity(), CommonWeb2Activity::class.java)
                        }
                    })
            } else {
                banner.visibility = View.GONE
            }
        }
    }

    /**
     * Calls super first, then requests the banner, so list and banner are reloaded together.
     */
    override fun onRefresh(isOnlyMy: Boolean) {
        super.onRefresh(isOnlyMy)
        requestBanner()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing the RecyclerView as parent with attachToRoot false gives the header proper
        // layout params without adding it to the view.
        headerView =
            LayoutInflater.from(activity).inflate(R.layout.material_header, binding.recyclerView, false)
        headerView.visibility = View.INVISIBLE
        initTabs()
        // Ties banner playback to the view lifecycle rather than the fragment lifecycle.
        headerView.findViewById<Banner<MBanner, BAdapter>>(R.id.banner)
            .addBannerLifecycleObserver(viewLifecycleOwner)
        // Index 0 keeps this header above any other headers.
        adapter.addHeaderView(headerView, 0)
    }


    /**
     * Declared inner so Glide can be bound to the enclosing fragment, which cancels image loads
     * when that fragment stops.
     */
    inner class BAdapter(datas: List<MBanner>) :
        BannerImageAdapter<MBanner>(datas) {
        override fun onBindView(
            holder: BannerImageHolder,
            data: MBanner?,
            position: Int,
            size: Int
        ) {
            Glide.with(this@CommodityMaterialsTypeBFragment)
                .load(data?.logo)
                .into(holder.imageView)
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_banner, parent, false)
            return BannerImageHolder(view)
        }

    }

    companion object {
        fun newInstance(
            type: UserMaterial.Label,
            wid: String,
            unid: String,
            userId: String = "",
            editable: Boolean = false,
            isUserHome: Boolean = false
        ): CommodityMaterialsTypeBFragment {
            // Values go into fragment arguments, which Android restores when it recreates the
            // fragment.
            return CommodityMaterialsTypeBFragment().also {
                it.arguments = Bundle()
                it.arguments!!.putParcelable("type", type)
                it.arguments!!.putString("wid", wid)
                it.arguments!!.putString("unid", unid)
                it.arguments!!.putString("userId", userId)
                it.arguments!!.putBoolean("editable", editable)
                it.arguments!!.putBoolean("isUserHome", isUserHome)
            }
        }
    }

}
