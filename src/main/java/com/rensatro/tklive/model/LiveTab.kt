/*
 * Holds tab titles as a list item whose hover flag starts false.
 */
package com.rensatro.tklive.model

import com.drake.brv.item.ItemHover

data class LiveTab(var titles: List<String>): ItemHover {
	/**
	 * Declared in the body, so equals, hashCode and copy ignore it.
	 */
	override var itemHover: Boolean = false
}
