/*
 * Holds one material post: author details, text, attachments, optional single and multiple product
 * data, and engagement counters, all mutable.
 */
package com.rensatro.tklive.model

/**
 * Counters mix types: views, share_num and down_num are strings defaulting to "0", while
 * praise_num is an Int starting at 0.
 */
data class MaterialItem(
    var wid: String = "",
    var id: String,
    var username: String,
    var thumb_pic: String,
    var xuid: String,
    var content: String,
    var is_praise: Boolean = false,
    var product: MProduct?,
    var products: ArrayList<MProduct>? = null,
    var attachments: ArrayList<MAttachMents>,
    var is_official: String,
    var is_self: Boolean = false,
    var can_del: Boolean = false,
    var views: String = "0",
    var praise_num: Int = 0,
    var share_num: String = "0",
    var down_num: String = "0",
    var created_at: String,
    var spec_data: ArrayList<MSpecData>? = null
)
