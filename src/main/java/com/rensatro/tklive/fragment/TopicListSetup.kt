/*
 * Sets up the topic list. MTopic models use item_topic_content, rows are bound by TopicBindAction,
 * and clicks on itemTopicContentRoot go to TopicClickAction; both handlers get the fragment.
 */
package com.rensatro.tklive.fragment

import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.model.MTopic
import com.drake.brv.BindingAdapter
import com.telmetia.jcx.R

/**
 * 话题列表配置
 */
class TopicListSetup(private val fragment: CommunityNewFragment) : (BindingAdapter, RecyclerView) -> Unit {

    override fun invoke(adapter: BindingAdapter, it: RecyclerView) {
        // This is the same interface-or-class registration as the band list, differing only in the
        // layout id.
        if (MTopic::class.java.isInterface) {
            with(adapter) { MTopic::class.java.addInterfaceType(TopicLayoutType(R.layout.item_topic_content)) }
        } else {
            adapter.typePool[MTopic::class.java] = TopicLayoutTypeMap(R.layout.item_topic_content)
        }
        adapter.onBind(TopicBindAction(fragment))
        adapter.onClick(R.id.itemTopicContentRoot, block = TopicClickAction(fragment))
    }
}
