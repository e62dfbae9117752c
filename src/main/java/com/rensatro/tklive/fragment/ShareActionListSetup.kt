/*
 * Sets up the share-action list. ShareActionItem models use adapter_action_item, rows are bound by
 * ShareActionBindAction, and clicks on shareActionRoot go to ShareActionClickAction.
 */
package com.rensatro.tklive.fragment

import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.model.ShareActionItem
import com.drake.brv.BindingAdapter
import com.telmetia.jcx.R

/**
 * 分享活动列表配置
 */
class ShareActionListSetup(private val fragment: CommunityNewFragment) : (BindingAdapter, RecyclerView) -> Unit {

    override fun invoke(adapter: BindingAdapter, it: RecyclerView) {
        // An interface is registered with addInterfaceType so implementing classes match;
        // otherwise the exact class is keyed in typePool.
        if (ShareActionItem::class.java.isInterface) {
            with(adapter) {
                ShareActionItem::class.java.addInterfaceType(ShareActionLayoutType(R.layout.adapter_action_item))
            }
        } else {
            adapter.typePool[ShareActionItem::class.java] = ShareActionLayoutTypeMap(R.layout.adapter_action_item)
        }
        // Both handlers receive this adapter: the binder uses it to find the last row, and the
        // click handler uses it to read all models.
        adapter.onBind(ShareActionBindAction(adapter))
        adapter.onClick(R.id.shareActionRoot, block = ShareActionClickAction(fragment, adapter))
    }
}
