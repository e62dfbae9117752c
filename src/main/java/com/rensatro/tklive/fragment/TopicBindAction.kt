/*
 * Binds a topic row. It loads the topic's icon and background image with Glide, then shows the
 * name prefixed by the icon_topic_j drawable drawn inline in the text.
 */
package com.rensatro.tklive.fragment

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.rensatro.tklive.common.DrawableSpan
import com.rensatro.tklive.databinding.ItemTopicContentBinding
import com.rensatro.tklive.model.MTopic
import com.rensatro.tklive.model.CommodityMaterials
import com.bumptech.glide.Glide
import com.drake.brv.BindingAdapter
import com.telmetia.jcx.R

/**
 * 话题列表项绑定和点击
 */
class TopicBindAction(private val fragment: CommunityNewFragment) : (BindingAdapter.BindingViewHolder) -> Unit {
    
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val mTopic = holder.getModel<MTopic>()
        val binding = ItemTopicContentBinding.bind(holder.itemView)
        
        Glide.with(holder.context)
            .load(mTopic.icon)
            .into(binding.ivCover)
        
        Glide.with(holder.context)
            .load(mTopic.bgIcon)
            .into(binding.bgIcon)
        
        // The leading underscore is only a placeholder. For the name "Music" the text is "_Music",
        // and index 0 to 1 is later covered by the drawable, so only the icon and "Music" show.
        val text = "_" + mTopic.name
        val sb = SpannableStringBuilder(text)
        val drawable = fragment.resources.getDrawable(R.mipmap.icon_topic_j)
        val tmpTV = binding.tvTopic
        val paint = tmpTV.paint
        // Called with the topic text view's paint before the drawable is put into the span.
        CommodityMaterials.wrapperDrawable(drawable, paint)
        // 用图标替换开头的占位字符
        sb.setSpan(DrawableSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvTopic.text = sb
    }
}
