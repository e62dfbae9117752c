/*
 * Opens MaterialDetailActivity for the clicked MaterialItem, passing its wid and id in a Bundle
 * under keys of the same names.
 */
package com.rensatro.tklive.fragment

import android.os.Bundle
import com.rensatro.tklive.activity.MaterialDetailActivity
import com.rensatro.tklive.model.MaterialItem
import com.blankj.utilcode.util.ActivityUtils
import com.drake.brv.BindingAdapter

/**
 * 素材项点击 - 跳转到详情页
 */
class MaterialItemClick(private val fragment: CommunityNewFragment) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    
    override fun invoke(holder: BindingAdapter.BindingViewHolder, pos: Int) {
        val item = holder.getModel<MaterialItem>()
        val bundle = Bundle()
        bundle.putString("wid", item.wid)
        bundle.putString("id", item.id)
        // requireActivity throws if the fragment is not attached to an activity.
        ActivityUtils.startActivity(bundle, fragment.requireActivity(), MaterialDetailActivity::class.java)
    }
}
