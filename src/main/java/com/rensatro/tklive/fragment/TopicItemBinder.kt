package com.rensatro.tklive.fragment

import com.rensatro.tklive.databinding.ItemBandContentBinding
import com.rensatro.tklive.model.MTopic
import com.bumptech.glide.Glide
import com.drake.brv.BindingAdapter

/**
 * Binds one topic. The icon loads into ivCover, and the topic name goes into the tvPrice view.
 */
internal object TopicItemBinder : (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(p1: BindingAdapter.BindingViewHolder) {
        val item = p1.getModel<Any>() as MTopic
        val _bind = ItemBandContentBinding.bind(p1.itemView)
        Glide.with(p1.context).load(item.icon).into(_bind.ivCover)
        _bind.tvPrice.text = item.name
    }
}
