/*
 * Carries a reward's gold amount, defaulting to -1, and its unit string.
 */
package com.rensatro.tklive.model

data class TrendsRewardResp(
    var reward_gold: Int = -1,
    var gold_unit: String = ""
) : BaseResult()
