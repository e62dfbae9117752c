/*
 * Describes one live room with fourteen mutable, non-null String fields, so every value, status
 * included, is text and must be supplied.
 */
package com.rensatro.tklive.model

data class LiveRoomItem(
    var wid: String,
    var unid: String,
    var xuid: String,
    var stream_unique: String,
    var video_id: String,
    var live_status: String,
    var username: String,
    var id: String,
    var pack_id: String,
    var thumb_pic: String,
    var live_title: String,
    var live_icon: String,
    var live_horizontal_icon: String,
    var url: String
    )
