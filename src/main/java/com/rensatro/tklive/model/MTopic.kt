package com.rensatro.tklive.model

//专题
data class MTopic(
    var name: String,           //名称
    var url: String,            //跳转地址
    var icon: String,           //图标
    var bgIcon: String          //背景图标
)
