package com.rensatro.tklive.model

/**
 * 交互消息
 * ids	typeids数组
 * redPaperNum	红包数量
 * couponNum	优惠券数量
 * luckyNum	锦鲤数量
 * redStartTime	红包开始时间
 * luckyStartTime	锦鲤开始时间
 * czzStartTime		储值赠书活动开始时间
 * couponStartTime		优惠券开始时间
 * num	活动数量
 * pointNum	能量值数量
 * czzNum	储值赠书数量
 * drawStartTime	抽奖开始时间
 * drawNum	抽奖数量
 * time	下发时间戳
 * extra	额外的消息内容
 */
data class RcInfo(
    var num: Int = 0, var redPaperNum: Int = 0,
    var couponNum: Int = 0, var luckyNum: Int = 0,
    var redStartTime: Long = 0, var luckyStartTime: Long = 0,
    var couponStartTime: Long = 0, var pointNum: Int = 0,
    var czzNum: Int = 0, var czzStartTime: Long = 0,
    var drawNum: Int = 0, var drawStartTime: Long = 0,
    var time:Long=0, var ids: List<TypeIdMsg>? = null,
    var extra:MsgExtra?=null,var beanNum: Int = 0,
    var beanTime:Long=0,
)
