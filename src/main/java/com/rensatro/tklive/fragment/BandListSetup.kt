/*
 * Sets up the band list adapter. Every MTopic model gets the item_band_content layout, rows are
 * bound by TopicItemBinder, and clicks on itemBandContentRoot go to TopicClickListener with the
 * hosting fragment.
 */
package com.rensatro.tklive.fragment

import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.model.MTopic
import com.drake.brv.BindingAdapter
import com.telmetia.jcx.R

/**
 * Band 列表配置
 */
class BandListSetup(private val fragment: CommunityNewFragment) : (BindingAdapter, RecyclerView) -> Unit {

    override fun invoke(adapter: BindingAdapter, it: RecyclerView) {
        // An interface is registered with addInterfaceType so its implementing classes match. A
        // concrete class is keyed directly in typePool.
        if (MTopic::class.java.isInterface) {
            with(adapter) { MTopic::class.java.addInterfaceType(TopicLayoutType(R.layout.item_band_content)) }
        } else {
            adapter.typePool[MTopic::class.java] = TopicLayoutTypeMap(R.layout.item_band_content)
        }
        adapter.onBind(TopicItemBinder)
        adapter.onClick(R.id.itemBandContentRoot, block = TopicClickListener(fragment))
    }
}
