package com.rensatro.tklive.model

/**
 * Contest entry of the live room: its id, the page url and the start time in seconds. rank 0 means
 * not ranked.
 */
data class ActivityInit(
    private val rank: Int = 0,
    val id: String = "",
    val title: String = "",
    val url: String = "",
    val start_time: Long = 0
) {
    fun getRank(): Int = rank
}
