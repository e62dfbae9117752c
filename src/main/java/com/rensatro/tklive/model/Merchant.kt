/*
 * Describes a merchant by logo, name and URL; being Serializable, it can be passed as a serialized
 * object.
 */
package com.rensatro.tklive.model

import java.io.Serializable

data class Merchant(
        var wid: String,
        var logo: String,
        var name: String,
        var url: String,
        var unid: String
) : Serializable
