/*
 * Sets a decoration to horizontal dividers of size 6 with the flag set, none before the first item
 * and one after the last.
 */
package com.rensatro.tklive.fragment

import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation

internal object DividerConfigurer : (DefaultDecoration) -> Unit {
    override fun invoke(decoration: DefaultDecoration) {
        decoration.orientation = DividerOrientation.HORIZONTAL
        decoration.setDivider(6, true)
        decoration.startVisible = false
        decoration.endVisible = true
    }
}
