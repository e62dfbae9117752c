/*
 * Extends BaseResult with an optional info block of reward state, merchant and module names, and
 * creation URLs.
 */
package com.rensatro.tklive.model

class TrendsInitResp : BaseResult() {

    /**
     * Starts as null, so callers must check it before reading.
     */
    var info: Info? = null

    data class Info(
            var reward_time: Int = 0,
            var has_reward: Boolean = false,
            var merchant_name: String,
            var module: String,//模块名称
            var can_create: Boolean = false,//发布条件满足 true：可以；false不可以
            var create_third_url: String,
            var create_url: String
    )
}
