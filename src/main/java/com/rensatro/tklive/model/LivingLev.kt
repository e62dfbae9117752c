/*
 * Holds a level value together with its full name, as carried by LivingItem.lev.
 */
package com.rensatro.tklive.model

data class LivingLev(
    var lev: String,
    var full_name: String
)
