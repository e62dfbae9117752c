package com.rensatro.tklive.model

//横向滚动的栏目
data class MBanner(
    //唯一标识
    var id: String,
    //名称
    var name: String,
    //logo地址
    var logo: String,
    //跳转地址
    var url: String,
    var jump: Int = 0
)
