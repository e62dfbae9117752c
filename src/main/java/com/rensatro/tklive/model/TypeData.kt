/*
 * Wraps a single integer type value, zero unless given.
 */
package com.rensatro.tklive.model

data class TypeData(
        var type:Int = 0,
)
