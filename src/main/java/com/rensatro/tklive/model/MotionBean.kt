package com.rensatro.tklive.model

/**
 * One motion (animated sticker) effect of the live-getMagicExpression list: the template's zip is
 * at url, its preview image at icon.
 */
data class MotionBean(
    val id: String = "",
    val name: String = "",
    val icon: String = "",
    val url: String = ""
)
