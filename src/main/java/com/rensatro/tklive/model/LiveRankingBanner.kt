/*
 * Holds four optional, mutable live-room slots, each null until assigned.
 */
package com.rensatro.tklive.model

data class LiveRankingBanner(
    var one: LiveRoomItem? = null,
    var two: LiveRoomItem? = null,
    var three: LiveRoomItem? = null,
    var four: LiveRoomItem? = null,
)
