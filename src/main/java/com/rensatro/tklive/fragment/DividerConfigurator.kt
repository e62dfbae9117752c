/*
 * Sets a decoration to draw horizontal dividers of width 12 with the leading and trailing dividers
 * shown.
 */
package com.rensatro.tklive.fragment

import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation

object DividerConfigurator : (DefaultDecoration) -> Unit {
    fun configure(divider : DefaultDecoration) {
        divider.orientation = DividerOrientation.HORIZONTAL
        divider.setDivider(12, true)
        divider.startVisible = true
        divider.endVisible = true
        // The decoration is drawn only beside holders that ItemTypeEnabledPredicate accepts.
        divider.onEnabled(ItemTypeEnabledPredicate)
    }

    override fun invoke(divider: DefaultDecoration) {
        configure(divider)
    }
}
