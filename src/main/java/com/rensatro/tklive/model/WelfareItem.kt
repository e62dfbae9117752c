/*
 * Holds one record as mutable properties, with no logic beyond data class members.
 */
package com.rensatro.tklive.model

/**
 * Only thumb_pic and tag accept null.
 */
data class WelfareItem(
    var wid: String,
    var xuid: String,
    var created_at: String,
    var has_prize: Boolean,
    var is_over: Boolean,
    var is_get:String,
    var name: String,
    var thumb_pic: String?,
    var tag: String?,
    var value: String,
    var unit:String
)
