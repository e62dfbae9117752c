/*
 * Data class wrapping one mutable boolean flag, exp, with value-based equality.
 */
package com.rensatro.tklive.model

data class JyTip(var exp: Boolean)
