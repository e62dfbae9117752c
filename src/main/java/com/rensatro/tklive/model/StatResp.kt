package com.rensatro.tklive.model

/**
 * Server state: 1 normal, 2 expired, 3 busy (queueNum is the place in the queue), 4 reset.
 */
data class StatResp(
    var status: Int = 0,
    var queueNum: Int = 0
) : BaseResp()
