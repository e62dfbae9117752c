package com.rensatro.tklive.model

//专题数据
data class MTopicCell(
    var topics: List<MTopic>    //专题集合
)
