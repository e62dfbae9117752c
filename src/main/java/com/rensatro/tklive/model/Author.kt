package com.rensatro.tklive.model

/**
 * Author of a short video.
 */
data class Author(
    var xuid: Int = 0,
    var name: String? = null,
    var thumb_pic: String? = null
)
