/*
 * Accepts only the view holders whose view type equals the item_live_zb layout id, since BRV uses
 * layout ids as view types.
 */
package com.rensatro.tklive.fragment

import com.drake.brv.BindingAdapter
import com.telmetia.jcx.R

object ItemTypeEnabledPredicate : (BindingAdapter.BindingViewHolder) -> Boolean {
    override fun invoke(holder: BindingAdapter.BindingViewHolder): Boolean {
        return holder.itemViewType == R.layout.item_live_zb
    }
}
