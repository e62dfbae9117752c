/*
 * Holds one welfare product's id, name, pic and price, all as mutable strings.
 */
package com.rensatro.tklive.model

data class WelfareProduct (
        var id: String,
        var name: String,
        var pic: String,
        var price: String,
)
