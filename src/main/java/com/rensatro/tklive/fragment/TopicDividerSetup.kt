/*
 * Sets up horizontal topic dividers of 6 dp, with no gap before the first item but one after the
 * last.
 */
package com.rensatro.tklive.fragment

import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation

/**
 * 话题分割线配置
 */
object TopicDividerSetup : (DefaultDecoration) -> Unit {
    
    override fun invoke(divider: DefaultDecoration) {
        divider.orientation = DividerOrientation.HORIZONTAL
        // The true flag makes 6 a dp value rather than pixels.
        divider.setDivider(6, true)
        divider.startVisible = false
        divider.endVisible = true
    }
}
