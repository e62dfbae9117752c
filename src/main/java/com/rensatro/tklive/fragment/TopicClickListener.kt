package com.rensatro.tklive.fragment

import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.model.MTopic
import com.drake.brv.BindingAdapter

internal class TopicClickListener(private val fragment: CommunityNewFragment) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(p1: BindingAdapter.BindingViewHolder, p2: Int) {
        val model = p1.getModel<Any>() as MTopic
        val model1 = fragment
        // Only topics with a non-empty url open a web page. Clicking a topic with an empty url
        // does nothing.
        if (model.url != "") {
            val navigator = CommonWeb2Activity.navigator
            navigator.openWebPage(model.url, model1.requireActivity())
        }
    }
}
