/*
 * Pairs a non-null string id with two integer type codes.
 */
package com.rensatro.tklive.model

data class ProductNew(
    var id: String,

    var product_type: Int,
    var children_type: Int

)
