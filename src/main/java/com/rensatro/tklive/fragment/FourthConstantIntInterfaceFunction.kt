/*
 * Returns the constructor's fixed Int, ignoring both invoke arguments.
 */
package com.rensatro.tklive.fragment

class FourthConstantIntInterfaceFunction(private val value: Int) : Function2<Any, Int, Int> {
    override operator fun invoke(p1: Any, p2: Int): Int = value
}
