/*
 * One supplied product of a live room; price is kept as a string, not a number.
 */
package com.rensatro.tklive.model

data class LivingProduct(
    var id: String,
    var name: String,
    var pic: String,
    var price: String,
    var url: String
)
