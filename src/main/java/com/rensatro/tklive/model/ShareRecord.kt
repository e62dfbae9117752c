package com.rensatro.tklive.model

/**
 * Every count starts at 0 when not passed to the constructor.
 */
data class ShareRecord(
    //转发数
    var forwardCount: Int = 0,
    //访问数
    var playCount: Int = 0,
    //评论数
    var commentCount: Int = 0,
    //点赞数
    var diggCount: Int = 0,
    //累计在线x秒
    var playDuration: Int = 0
)
