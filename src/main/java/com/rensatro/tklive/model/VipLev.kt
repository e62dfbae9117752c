/*
 * Holds VIP level display data; lev defaults to 0 when the constructor omits it.
 */
package com.rensatro.tklive.model

data class VipLev(
    val name: String,
    val lev: Int = 0,
    val grade: String,
    val medal: String,
    val medal_unactivated: String,
    val picture_widget: String,
    val icon: String,
    val color: String
)
