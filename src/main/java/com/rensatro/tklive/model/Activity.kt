package com.rensatro.tklive.model

/**
 * Contest: times in seconds, rules and rewards as text, state the optional statement.
 */
data class Activity(
    var start_time: Long = 0,
    var end_time: Long = 0,
    var end_time_txt: String = "",
    var is_over: Boolean = false,
    var rules: String = "",
    var reward: String = "",
    var state: String? = null
)
