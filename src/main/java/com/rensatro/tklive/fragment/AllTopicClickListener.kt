/*
 * Click handler that opens AllTopicActivity from the fragment's host activity, whatever view or
 * holder was clicked; requireActivity throws if the fragment is detached.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.activity.AllTopicActivity
import com.blankj.utilcode.util.ActivityUtils
import com.drake.brv.BindingAdapter

internal class AllTopicClickListener(private val fragment: CommunityNewFragment) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, viewId: Int) {
        ActivityUtils.startActivity(fragment.requireActivity(), AllTopicActivity::class.java)
    }
}
