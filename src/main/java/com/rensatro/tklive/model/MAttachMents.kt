/*
 * One attachment of a kind given by type; size and duration stay strings, and checked defaults to
 * true.
 */
package com.rensatro.tklive.model

data class MAttachMents(
    var snapshot: String = "",
    var url: String = "",
    var duration: String = "",
    var type: Int = 1, //1 图片  2 视频  3 商品
    var width: String = "",
    var height: String = "",
    var checked: Boolean = true
)
