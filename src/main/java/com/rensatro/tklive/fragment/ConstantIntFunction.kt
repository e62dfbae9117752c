package com.rensatro.tklive.fragment

/**
 * 一个简单的 Function2 实现，用于提供常量 Int 值
 */
class ConstantIntFunction(private val value: Int) : Function2<Any, Int, Int> {
    /**
     * Returns the stored value for any arguments; both inputs are ignored.
     */
    override operator fun invoke(p1: Any, p2: Int): Int = value
}
