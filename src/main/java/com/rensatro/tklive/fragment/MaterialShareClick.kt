/*
 * Shows a ShareSucaiDialog for the clicked MaterialItem, giving it the item and the item's first
 * attachment.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.dialog.ShareSucaiDialog
import com.rensatro.tklive.model.MaterialItem
import com.drake.brv.BindingAdapter

/**
 * 素材项点击 - 分享素材
 */
class MaterialShareClick(private val fragment: CommunityNewFragment) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    
    override fun invoke(holder: BindingAdapter.BindingViewHolder, pos: Int) {
        val item = holder.getModel<MaterialItem>()
        val dialog = ShareSucaiDialog().apply {
            materialItem = item
            // This is null when attachments is null or empty, so the dialog must work without an
            // attachment.
            attachment = item.attachments?.firstOrNull()
        }
        dialog.show(fragment.childFragmentManager, ShareSucaiDialog::class.java.name)
    }
}
