/*
 * Holds two mutable, nullable strings: rightText and a type value.
 */
package com.rensatro.tklive.model

data class HeaderSetting (
    var rightText: String?,
    var type: String?
)
