package com.rensatro.tklive.model

/**
 * Entry of the pusher's "more" menu; type says which action, isChecked is the switch state.
 */
data class MoreItem(
    var type: Int,
    var isChecked: Boolean = false
)
