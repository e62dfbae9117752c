package com.rensatro.tklive.model

/**
 * A red envelope the room sent (list item of getRedEnvelopeAll): its type's name, amount (yuan),
 * count, message and start time (Unix seconds).
 */
data class RedEnvelope(
    var id: String = "", var type_name: String = "", var amount: String = "",
    var num: Int = 0, var message: String = "", var start_time: Long = 0
)
