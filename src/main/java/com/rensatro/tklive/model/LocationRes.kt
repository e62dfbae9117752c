/*
 * A longitude and latitude pair, both kept as strings rather than numbers.
 */
package com.rensatro.tklive.model

data class LocationRes(
    var longitude: String,
    var latitude: String
)
