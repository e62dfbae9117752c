/*
 * Holds one barrage entry with two float coordinates, text fields and a nullable reply.
 */
package com.rensatro.tklive.model

data class OfficialBarrage(var top: Float,
                           var left: Float,
                           var username: String,
                           var bid: String,
                           var content: String,
                           var reply: String?)
