/*
 * Ignores both the receiver and the position and always returns the constructor value.
 */
package com.rensatro.tklive.fragment

class ConstantIntProviderI(private val value: Int) : (Any, Int) -> Int {
    fun provideValue(thisRef: Any, position: Int): Int = value

    override fun invoke(thisRef: Any, position: Int): Int = provideValue(thisRef, position)
}
