package com.rensatro.tklive.fragment

import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation

/**
 * Shared decoration setup for item lists. It uses horizontal orientation and a divider size of 6.
 */
internal object DividerConfigurer : (DefaultDecoration) -> Unit {
    override fun invoke(p1: DefaultDecoration) {
        val model = p1
        model.orientation = DividerOrientation.HORIZONTAL
        model.setDivider(6, true)
        model.startVisible = false
        model.endVisible = true
    }
}
