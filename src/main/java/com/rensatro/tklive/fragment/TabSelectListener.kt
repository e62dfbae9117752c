/*
 * Handles tab changes on the live home screen. Tab id 2 opens the short video screen and moves the
 * selection back, while other tabs are restyled through TabViews and, when their id differs from
 * fragment.tabIndex, trigger a refreshed request of the live list.
 */
package com.rensatro.tklive.fragment

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.rensatro.tklive.activity.ShortVideoActivity
import com.rensatro.tklive.view.TabViews
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Ref

class TabSelectListener(private val fragment: LiveHomeFragment,
                        private val tabLayout: Ref.ObjectRef<TabLayout>
) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let {
            TabViews.unselectTab(it)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // When several entries in tab_data have the label 视频, the last one's module list is kept,
        // because each put replaces the same extra.
        if (tab != null && tab.id == 2) {//视频
            val intent = Intent(fragment.requireContext(), ShortVideoActivity::class.java)
            intent.putExtra("className", "Video")
            intent.putExtra("title", "视频")
            fragment.activityList?.tab_data?.forEach {
                if (it.label == "视频") {
                    val intList = ArrayList<Int>()
                    intList.addAll(it.module)
                    intent.putIntegerArrayListExtra("module", intList)
                }
            }
            ActivityUtils.startActivity(fragment.requireActivity(), intent)
            // Selecting the tab at fragment.tabIndex also fires onTabUnselected for the video tab
            // and onTabSelected for the chosen one.
            tabLayout.element.selectTab(tabLayout.element.getTabAt(fragment.tabIndex))
            return
        }

        tab?.let {
            TabViews.selectTab(it)
        }
        // Selecting the tab already in use only restyles it, with no reload.
        if (tab != null && fragment.tabIndex == tab.id) {
            return
        }
        // A null tab resets the index to 0.
        fragment.tabIndex = tab?.id ?: 0

        fragment.requestLiving(refresh = true)
    }

}
