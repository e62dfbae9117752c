/*
 * Immutable shop record whose fields, including distance, are all strings.
 */
package com.rensatro.tklive.model

data class Shop(
    val id: String,
    val name: String,
    val wid: String,
    val logo: String,
    val tagline: String,
    val distance: String
)
