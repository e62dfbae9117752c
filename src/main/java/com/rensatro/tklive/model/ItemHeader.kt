/*
 * Mutable header data pairing a title with a right-side title that defaults to empty.
 */
package com.rensatro.tklive.model

data class ItemHeader(var title: String, var rightTitle: String = "")
