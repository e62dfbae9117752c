/*
 * On an item click, opens a MakeMoneyDialog. Before it is shown, the dialog is filled from the
 * fragment's shareInitResp when that is present.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.dialog.MakeMoneyDialog
import com.drake.brv.BindingAdapter

/**
 * 赚钱任务 item 点击事件处理器
 * 点击后打开赚钱任务对话框
 */
internal class MakeMoneyClickHandler(
    private val fragment: CommunityNewFragment
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override operator fun invoke(holder: BindingAdapter.BindingViewHolder, i: Int) {
        // 打开赚钱任务对话框
        val dialog = MakeMoneyDialog()
        if (fragment.shareInitResp != null) {
            val resp = fragment.shareInitResp
            // rules entries 0, 1 and 2 become title, content and footer; a null list or entry
            // gives "".
            dialog.title = resp?.rules?.get(0) ?: ""
            dialog.content = fragment.shareInitResp?.rules?.get(1) ?: ""
            dialog.footerText = fragment.shareInitResp?.rules?.get(2) ?: ""
            // is_anchor decides whether the close button is hidden; a missing value counts as
            // false.
            dialog.setHideCloseButton(fragment.shareInitResp?.is_anchor ?: false)
        }
        dialog.show(fragment.childFragmentManager, MakeMoneyDialog::class.java.name)
    }
}
