package com.rensatro.tklive.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.activity.MaterialDetailActivity
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.ItemCommunityTopTabBinding
import com.rensatro.tklive.model.MaterialItem
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.ToastHelper
import com.rensatro.tklive.view.TabViewsKt
import com.drake.brv.utils.bindingAdapter
import com.google.android.material.tabs.TabLayout
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.NineGridView
import com.lzy.ninegrid.NineGridViewAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CommunityNewFragment {
    
    class TopTabSelectedListener(
        private val topTabBinding: ItemCommunityTopTabBinding,
        private val fragment: CommunityNewFragment
    ) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                TabViewsKt.selectTab(tab)
            }
            // Tab id 2 shows the earn label and hides the filter tabs and the publish button.
            // Every other tab restores them, with the earn label set INVISIBLE so it keeps its
            // space.
            if (tab?.id == 2) {
                topTabBinding.tvEarn.visibility = View.VISIBLE
                topTabBinding.mTabLayout.visibility = View.GONE
                fragment.mBinding.btnPublish.visibility = View.GONE
            } else {
                topTabBinding.tvEarn.visibility = View.INVISIBLE
                topTabBinding.mTabLayout.visibility = View.VISIBLE
                fragment.mBinding.btnPublish.visibility = View.VISIBLE
            }
            // Reload only when the tab id differs from currentTab, so selecting the tab that is
            // already current does not fetch again.
            if (tab != null && fragment.currentTab != tab.id) {
                fragment.currentTab = tab.id
                fragment.loadData(true)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            if (tab != null) {
                TabViewsKt.unselectTab(tab)
            }
        }

        /**
         * Reselecting a tab does nothing and triggers no reload.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    /**
     * 标签选中监听器
     */
    class TabFilterListener(private val fragment: CommunityNewFragment) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                TabViewsKt.applySelectedStyle(tab)
            }
            // sharePage changes and data reloads only when the tab id differs from the stored
            // value.
            if (tab != null && fragment.sharePage != tab.id) {
                fragment.sharePage = tab.id
                fragment.loadData(true)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            if (tab != null) {
                TabViewsKt.applyUnselectedStyle(tab)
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
        suspend fun run() {
            val response = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().praiseMaterial(
                        BUtils.loadMerchant().wid,
                        item.id ?: ""
                    )
                } catch (e: Exception) {
                    // Any exception becomes null, so it is handled the same as a rejected
                    // response.
                    null
                }
            }
            // The like state and count flip only after the server reports ok; a failed call or an
            // exception leaves the item untouched, with no toast.
            if (response?.ok == true) {
                item.is_praise = !item.is_praise
                if (item.is_praise) {
                    item.praise_num++
                    ToastHelper.show(ToastUtils.make(), "已点赞")
                } else {
                    item.praise_num--
                    ToastHelper.show(ToastUtils.make(), "已取消")
                }
                // position must still index this item in allItems, or another entry is
                // overwritten.
                fragment.allItems[position] = item
                fragment.mBinding.recyclerView.bindingAdapter.notifyDataSetChanged()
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
        override fun onImageItemClick(
            context: Context,
            view: NineGridView,
            imageIndex: Int,
            list: List<ImageInfo>
        ) {
            // Any image opens the same detail page. Only the item's wid and id are passed, and
            // imageIndex is not used.
            val args = Bundle().apply {
                putString("wid", item.wid)
                putString("id", item.id)
            }
            ActivityUtils.startActivity(args, fragment.requireActivity(), MaterialDetailActivity::class.java)
        }
    }
}
