/*
 * Groups the comment, duration, forward, like and visit reward tiers; any tier may be null.
 */
package com.rensatro.tklive.model

data class ShareReward(
    //评论奖励
    var commentAward: ShareRewardItem? = null,
    //时长奖励
    var durationAward: ShareRewardItem? = null,
    //转发奖励
    var forwardAward: ShareRewardItem? = null,
    //点赞奖励
    var likeAward: ShareRewardItem? = null,
    //访问奖励
    var shareAward: ShareRewardItem? = null,
)
