/*
 * Binds one share-action row. It picks the top icon from the item's type, fills the title and
 * result texts, and colours the result label by whether the action is done. It hides the divider
 * line on the adapter's last row, which is the only reason it holds the adapter.
 */
package com.rensatro.tklive.fragment

import android.graphics.Color
import android.view.View
import com.rensatro.tklive.databinding.AdapterActionItemBinding
import com.rensatro.tklive.model.ShareActionItem
import com.drake.brv.BindingAdapter
import com.telmetia.jcx.R

/**
 * 分享活动项绑定
 */
class ShareActionBindAction(private val adapter: BindingAdapter) : (BindingAdapter.BindingViewHolder) -> Unit {

    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val actionItem = holder.getModel<ShareActionItem>()
        val binding = AdapterActionItemBinding.bind(holder.itemView)
        
        // Types 1 to 5 each have their own icon; any other value falls back to icon_action_zf.
        when (actionItem.type) {
            1 -> {
                binding.imgTop.setImageResource(R.mipmap.icon_action_fx)
            }
            2 -> {
                binding.imgTop.setImageResource(R.mipmap.icon_action_ll)
            }
            3 -> {
                binding.imgTop.setImageResource(R.mipmap.icon_action_dz)
            }
            4 -> {
                binding.imgTop.setImageResource(R.mipmap.icon_action_xz)
            }
            5 -> {
                binding.imgTop.setImageResource(R.mipmap.icon_action_time)
            }
            else -> {
                binding.imgTop.setImageResource(R.mipmap.icon_action_zf)
            }
        }
        
        binding.tvTop.text = actionItem.title
        binding.tvBottom.text = actionItem.result
        
        // An empty result hides the label with INVISIBLE rather than GONE, so the label keeps its
        // space.
        if (actionItem.result == "") {
            binding.tvBottom.visibility = View.INVISIBLE
        } else {
            binding.tvBottom.visibility = View.VISIBLE
            // Visibility and colours are set on every path because a recycled holder keeps
            // whatever the previous row set.
            if (actionItem.done) {
                binding.tvBottom.setBackgroundColor(Color.parseColor("#FFFDC990"))
                binding.tvBottom.setTextColor(Color.parseColor("#FFA93200"))
            } else {
                binding.tvBottom.setBackgroundColor(Color.parseColor("#FFE0E0E0"))
                binding.tvBottom.setTextColor(Color.parseColor("#FF666666"))
            }
        }
        
        // 处理最后一项
        if (actionItem == adapter.getModel<Any>(adapter.itemCount - 1)) {
            // With three models the last index is 2, and only the model equal to that one loses
            // its line.
            binding.line.visibility = View.GONE
        } else {
            binding.line.visibility = View.VISIBLE
        }
    }
}
