/*
 * Click handler that opens the clicked topic's url as a web page from the fragment's host
 * activity; the holder's model must be an MTopic.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.model.MTopic
import com.drake.brv.BindingAdapter

internal class TopicClickListener(private val fragment: CommunityNewFragment) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, viewId: Int) {
        val topic = holder.getModel<Any>() as MTopic
        // An empty url does nothing, so a topic without a link ignores clicks.
        if (topic.url != "") {
            val navigator = CommonWeb2Activity.navigator
            navigator.openWebPage(topic.url, fragment.requireActivity())
        }
    }
}
