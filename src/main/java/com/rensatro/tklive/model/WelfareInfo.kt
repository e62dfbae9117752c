/*
 * Holds one record as mutable properties; equals, hashCode and copy use every field.
 */
package com.rensatro.tklive.model

/**
 * Only thumb_pic may be null.
 */
data class WelfareInfo(
    var id: String,
    var word: String,
    var user_type: String,
    var act_type: String,
    var prize_type: String,
    var username: String,
    var thumb_pic: String?,
    var time: Long,
    var num: Int,
    var need_focus: Boolean,
    var is_join: Boolean,
    var next_time: Long,
    var join_num: Int,
    var bean:String
)
