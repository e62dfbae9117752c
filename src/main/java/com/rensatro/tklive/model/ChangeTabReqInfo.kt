package com.rensatro.tklive.model

/**
 * Web page request to switch the home tab.
 */
data class ChangeTabReqInfo(
    var index: Int = 0
)
