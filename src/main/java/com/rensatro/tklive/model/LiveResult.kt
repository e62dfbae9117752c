/*
 * Carries a live session's result figures as nullable strings plus playback and statistics flags,
 * and is Serializable; only showStatistics and liveId can change after construction.
 */
package com.rensatro.tklive.model

import java.io.Serializable

/**
 * Only the three Boolean flags have defaults, all false; every String field, liveId included, must
 * be passed, though null is accepted.
 */
data class LiveResult(
    val award_person: String?,
    val award_money: String?,
    val time_str: String?,
    val play_num: String?,
    val head_url: String?,
    val new_concerns: String?,
    val new_gifts: String?,
    val new_order: String?,
    val census_url: String?,//统计页面
    val have_playback: Boolean = false,//是否开启了直播回放
    val open_record: Boolean = false,
    var showStatistics: Boolean = false,//是否显示直播统计
    var liveId: String?
) : BaseResult(), Serializable {
}
