package com.rensatro.tklive.model

/**
 * Contest page data: the contest and this anchor's standing (rank 0 = not ranked).
 */
data class ActivityInfo(
    var activity: Activity = Activity(),
    var anchor: Anchor = Anchor(),
    var unit: String = "",
    var assistance: String = "",
    var rank: Int = 0
) : BaseResult()
