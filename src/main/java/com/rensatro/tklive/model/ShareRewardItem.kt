/*
 * One reward tier: the award granted and the count required.
 */
package com.rensatro.tklive.model

data class ShareRewardItem(
    var award: Int = 0,//达成奖励数
    var num: Int = 0,//达成数
)
