package com.rensatro.tklive.model

//品牌数据
data class MBrandCell(
    var brands:List<MTopic> //品牌集合
)
