/*
 * Stat callback that accepts each StatResp and discards it, since ignoreStat has no body.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.model.StatResp

private object IgnoreStatListener : (StatResp) -> Unit {
    override fun invoke(stat: StatResp) {
        ignoreStat(stat)
    }

    private fun ignoreStat(stat: StatResp) {
    }
}
