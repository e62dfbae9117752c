package com.rensatro.tklive.model

/**
 * Every field is mutable, and equality and hashCode include the nested msg.
 */
data class Comment(
    var wid:String,//评论ID
    var unid:String,//评论的唯一 ID
    var xuid:String,//用户的U ID
    var name:String,//用户昵称
    var thumb_pic:String,//用户图像地址
    var created_at:String,//发送时间
    var msgid:String,//消息 ID
    var can_del:Boolean,//是否可以删除评论
    var msg:CommentMsg//评论内容
)
