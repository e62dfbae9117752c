/*
 * Carries one live-room record as parsed fields, including host, level and an optional product
 * list, and builds a start-time label from start_time for display.
 */
package com.rensatro.tklive.model

import com.rensatro.tklive.adapter.LiveRoomAdapter
import com.blankj.utilcode.util.TimeUtils

data class LivingItem(
    var id: String, // 直播间id
    var title: String, // 直播标题
    var icon: String = "", // 主播头像
    var webp_pic: String = "", // 封面
    var horizontal_icon: String, // 推流封面
    var start_time: Long = 0, // 时间戳
    var popularity: String, // 在线人数
    var like_num: String, // 点赞数
    var is_official: Boolean = false, // 是否官方账号
    var real_status: Int,
    var is_celebrity: Boolean = false, // 是否明星/网红
    var views: String = "", // 回放播放数
    var lev: LivingLev, // 达人等级
    var products: List<LivingProduct> ?= null, // 供货商品
    var is_trans: Boolean = false,
    var author: LivingAuthor, // 达人
    var url: String, // 链接
) {


    /**
     * Returns a label ending in 开播: a day word plus HH:mm for today or tomorrow, otherwise MM/dd
     * HH:mm; the label is empty when start_time is zero.
     */
    fun getDetail(): String {
        if (start_time != 0.toLong()) {
            // start_time is held in seconds, while the time helpers take milliseconds, so it is
            // scaled by 1000 first.
            val startTimeMillis = start_time * 1000
            if (TimeUtils.isToday(startTimeMillis)) {
                return "今天" + TimeUtils.millis2String(
                    startTimeMillis,
                    TimeUtils.getSafeDateFormat("HH:mm")
                ) + "开播"
            } else if (LiveRoomAdapter.timeUtil.isTomorrow(startTimeMillis)) {
                return "明天" + TimeUtils.millis2String(
                    startTimeMillis,
                    TimeUtils.getSafeDateFormat("HH:mm")
                ) + "开播"
            } else {
                return TimeUtils.millis2String(
                    startTimeMillis,
                    TimeUtils.getSafeDateFormat("MM/dd HH:mm")
                ) + "开播"
            }
        }
        return ""
    }
}
