package com.rensatro.tklive.model

/**
 * Changing type or content here also changes the equality of the Comment holding it.
 */
data class CommentMsg(
    var type:Int,//类型
    var content:String//消息内容
)
