/*
 * On a click, opens a ShareDyDialog for the clicked ShareActivityItem. The item is stored on the
 * fragment as shareSuccessItem, and the fragment's shareInitResp is handed to the dialog.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.dialog.ShareDyDialog
import com.rensatro.tklive.model.ShareActivityItem
import com.drake.brv.BindingAdapter

/**
 * 分享视频 item 点击事件处理器
 * 点击后打开分享对话框
 */
internal class ShareItemClickHandler(
    private val fragment: CommunityNewFragment
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override operator fun invoke(holder: BindingAdapter.BindingViewHolder, i: Int) {
        // If the holder's model is missing or not a ShareActivityItem, the click is ignored.
        val item = holder.getModelOrNull<ShareActivityItem>() ?: return
        val dialog = ShareDyDialog()
        fragment.shareSuccessItem = item
        dialog.activityItem = item
        dialog.initResp = fragment.shareInitResp
        dialog.show(fragment.childFragmentManager, ShareDyDialog::class.java.name)
    }
}
