/*
 * Sets up the horizontal nested list inside a row, choosing by view type, which is compared
 * against layout ids. Share-item rows get a share-action list, band rows get a band list with
 * dividers, and topic rows get a topic list with dividers, each given the same fragment. Any other
 * view type is left as it is.
 */
package com.rensatro.tklive.fragment

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.telmetia.jcx.R

/**
 * Item创建时的处理
 */
class ItemCreateHandler(private val fragment: CommunityNewFragment) : (BindingAdapter.BindingViewHolder, Int) -> Unit {

    override fun invoke(holder: BindingAdapter.BindingViewHolder, viewType: Int) {
        when (viewType) {
            R.layout.adapter_dy_share_item -> {
                // Share rows get no divider, unlike the band and topic branches.
                holder.findView<RecyclerView>(R.id.tableView).linear(RecyclerView.HORIZONTAL).setup(
                    ShareActionListSetup(fragment)
                )
            }
            R.layout.item_community_band -> {
                holder.findView<RecyclerView>(R.id.bandTable).linear(RecyclerView.HORIZONTAL).run {
                    divider(DividerConfigurer)
                    setup(BandListSetup(fragment))
                }
            }
            R.layout.item_community_topic -> {
                holder.findView<RecyclerView>(R.id.topicTable).linear(RecyclerView.HORIZONTAL).run {
                    divider(TopicDividerSetup)
                    setup(TopicListSetup(fragment))
                }
            }
        }
    }
}
