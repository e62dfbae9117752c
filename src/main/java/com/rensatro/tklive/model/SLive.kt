/*
 * Holds one live entry with its play addresses; only content and product may be null.
 */
package com.rensatro.tklive.model

data class SLive(
    var id: String,
    var open: Boolean,
    var title: String,
    var content: String?,
    var pic: String,
    var url: String,
    var play_url: SLivePlayUrl,
    var product: SLiveProduct?
)
