package com.rensatro.tklive.fragment

import com.rensatro.tklive.model.MaterialItem
import com.drake.brv.BindingAdapter

/**
 * 素材项点击
 */
class MaterialActionClick(private val fragment: CommunityNewFragment) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    
    override fun invoke(holder: BindingAdapter.BindingViewHolder, pos: Int) {
        val item = holder.getModel<MaterialItem>()
        // Passes the model together with holder.modelPosition to the fragment's submitMaterial.
        fragment.submitMaterial(item, holder.modelPosition)
    }
}
