/*
 * A type function that always returns its stored layout id, ignoring the model and position.
 */
package com.rensatro.tklive.fragment

/**
 * Topic布局类型提供者
 */
class TopicLayoutType(private val layoutId: Int) : (Any, Int) -> Int {
    override fun invoke(model: Any, position: Int): Int = layoutId
}
