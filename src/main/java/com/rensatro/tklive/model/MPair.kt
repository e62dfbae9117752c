/*
 * Serializable mutable pair of two values, printed as MPair(first, second).
 */
package com.rensatro.tklive.model

import java.io.Serializable

data class MPair<A, B>(
    var first: A,
    var second: B
) : Serializable {
    override fun toString(): String {
        return "MPair($first, $second)"
    }
}
