/*
 * Gives the same fixed item type for every model and position.
 */
package com.rensatro.tklive.fragment

class ConstantItemTypeProvider(private val itemType: Int) : (Any, Int) -> Int {
    override fun invoke(p1: Any, p2: Int): Int {
        return itemType
    }
}
