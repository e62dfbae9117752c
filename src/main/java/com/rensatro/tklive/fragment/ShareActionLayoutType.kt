/*
 * A type function that returns the layout id it was built with, whatever the model or position.
 */
package com.rensatro.tklive.fragment

/**
 * 分享活动布局类型提供者
 */
class ShareActionLayoutType(private val layoutId: Int) : (Any, Int) -> Int {
    override fun invoke(model: Any, position: Int): Int = layoutId
}
