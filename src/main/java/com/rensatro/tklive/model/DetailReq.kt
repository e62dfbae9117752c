/*
 * Request that carries one mutable, non-null identifer string.
 */
package com.rensatro.tklive.model

data class DetailReq(
        var identifer: String
)
