/*
 * Binds a topic row: Glide loads the topic icon into ivCover and the topic name goes into tvPrice;
 * the holder's model must be an MTopic or the cast throws.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.databinding.ItemBandContentBinding
import com.rensatro.tklive.model.MTopic
import com.bumptech.glide.Glide
import com.drake.brv.BindingAdapter

internal object TopicItemBinder : (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val item = holder.getModel<Any>() as MTopic
        val binding = ItemBandContentBinding.bind(holder.itemView)
        Glide.with(holder.context).load(item.icon).into(binding.ivCover)
        binding.tvPrice.text = item.name
    }
}
