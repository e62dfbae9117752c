package com.rensatro.tklive.model

/**
 * Answer of sharing a trend: the link the poster's QR code points at.
 */
data class ShareResp(
    var url: String? = null
) : BaseResp()
