/*
 * The same fixed layout-id function, used when MTopic is keyed directly in typePool.
 */
package com.rensatro.tklive.fragment

/**
 * Topic布局类型映射
 */
class TopicLayoutTypeMap(private val layoutId: Int) : (Any, Int) -> Int {
    override fun invoke(model: Any, position: Int): Int = layoutId
}
