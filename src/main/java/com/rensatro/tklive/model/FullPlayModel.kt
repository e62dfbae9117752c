/*
 * Holds a mutable, nullable url and a nullable currentTime float.
 */
package com.rensatro.tklive.model

data class FullPlayModel(
    var url:String?,
    var currentTime:Float?
)
