/*
 * Opens a topic's url as a web page from the host activity. If the url is empty, it shows a toast
 * saying the event has not started yet.
 */
package com.rensatro.tklive.fragment

import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.model.MTopic
import com.rensatro.tklive.utils.ToastHelper
import com.drake.brv.BindingAdapter

/**
 * 话题点击事件
 */
class TopicClickAction(private val fragment: CommunityNewFragment) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    
    override fun invoke(holder: BindingAdapter.BindingViewHolder, pos: Int) {
        val item = holder.getModel<MTopic>()
        // Only an exactly empty string takes the toast path.
        if (item.url != "") {
            CommonWeb2Activity.navigator.openWebPage(item.url, fragment.requireActivity())
        } else {
            ToastHelper.show(ToastUtils.make(), "活动未开始，敬请期待")
        }
    }
}
