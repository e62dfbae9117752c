/*
 * Mutable record of an id, a name and a headimgurl string.
 */
package com.rensatro.tklive.model

data class DrawUser(
        var id: String,
        var name: String,
        var headimgurl: String
)
