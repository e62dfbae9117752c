package com.rensatro.tklive.model

//栏目
data class MTabItem(
    var id: String,             //唯一标识
    var title: String,          //栏目标题
    var icon: String = ""       //栏目图标
)
