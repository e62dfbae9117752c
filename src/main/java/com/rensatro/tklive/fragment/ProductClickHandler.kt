/*
 * Opens the clicked material item's product url in a web page through CommonWeb2Activity's
 * navigator. It uses the fragment's activity as the context.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.model.MaterialItem
import com.drake.brv.BindingAdapter

/**
 * 产品点击事件处理器
 * 点击后打开商品链接页面
 */
internal class ProductClickHandler(
    private val fragment: CommunityNewFragment
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override operator fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        val item = holder.getModel<MaterialItem>()
        // Without a url the click does nothing.
        if (item.product?.url != null) {
            CommonWeb2Activity.navigator.openWebPage(
                item.product?.url ?: "",
                fragment.requireActivity()
            )
        }
    }
}
