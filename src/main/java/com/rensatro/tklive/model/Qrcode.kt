/*
 * Wraps a show flag with a nullable qrcode_id and a nullable QrInfo.
 */
package com.rensatro.tklive.model

data class Qrcode(
    var show: Boolean,
    var qrcode_id: String?,
    var info: QrInfo?
)
