/*
 * Wraps a single mutable Qrcode value.
 */
package com.rensatro.tklive.model

data class Side(
    var qrcode: Qrcode
)
