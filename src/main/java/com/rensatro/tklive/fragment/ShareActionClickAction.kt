/*
 * Handles a click on a share-action row. A done action with a result opens a GetGoldDialog showing
 * its dialogTitle and reward. Otherwise a PrizeDetailDialog lists every action in the adapter that
 * has a result. Both dialogs go on the fragment's child manager, tagged with their class names.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.dialog.GetGoldDialog
import com.rensatro.tklive.dialog.PrizeDetailDialog
import com.rensatro.tklive.model.ShareActionItem
import com.drake.brv.BindingAdapter
import java.util.ArrayList

/**
 * 分享活动点击
 */
class ShareActionClickAction(
    private val fragment: CommunityNewFragment,
    private val adapter: BindingAdapter
) : (BindingAdapter.BindingViewHolder, Int) -> Unit {

    override fun invoke(holder: BindingAdapter.BindingViewHolder, pos: Int) {
        val actionItem = holder.getModel<ShareActionItem>()
        
        // Both conditions are needed: a done item with an empty result goes to the prize list
        // instead.
        if (actionItem.done && actionItem.result != "") {
            val dlg = GetGoldDialog()
            val title = actionItem.dialogTitle()
            val message = actionItem.reward.toString()
            dlg.setTitle(title)
            dlg.setMessage(message)
            dlg.show(fragment.childFragmentManager, GetGoldDialog::class.java.name)
        } else {
            val detailDlg = PrizeDetailDialog()
            val actions = ArrayList<ShareActionItem>()
            // This uses the same non-empty-result rule the row binder uses to show the label. For
            // results "", "a" and "b", the dialog gets two items.
            for (item in adapter.models as ArrayList<ShareActionItem>) {
                if (item.result != "") {
                    actions.add(item)
                }
            }
            detailDlg.setPrizes(actions)
            detailDlg.show(fragment.childFragmentManager, PrizeDetailDialog::class.java.name)
        }
    }
}
