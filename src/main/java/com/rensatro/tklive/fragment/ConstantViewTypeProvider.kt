/*
 * Gives the same fixed view type for every model and position.
 */
package com.rensatro.tklive.fragment

class ConstantViewTypeProvider(private val viewType: Int) : (Any, Int) -> Int {
    override fun invoke(p1: Any, p2: Int): Int {
        return viewType
    }
}
