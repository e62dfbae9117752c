/*
 * Holds one slide's picture, link and link type; original width, height and aspect ratio are kept
 * as strings.
 */
package com.rensatro.tklive.model

data class SlideItem(
        var picUrl: String?, //	图片地址
        var link: String?, //	URL地址
        var link_type: Int,
        var originWidth: String, //	图片原始宽
        var originHeight: String, //		图片原始高
        var scale: String, //	图片宽高比
        var goods_name: String?
)
