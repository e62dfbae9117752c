/*
 * The same fixed layout-id function, used where the model class is keyed directly in typePool.
 */
package com.rensatro.tklive.fragment

/**
 * 分享活动布局类型映射
 */
class ShareActionLayoutTypeMap(private val layoutId: Int) : (Any, Int) -> Int {
    override fun invoke(model: Any, position: Int): Int = layoutId
}
