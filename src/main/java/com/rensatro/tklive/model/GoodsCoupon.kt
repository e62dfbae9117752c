package com.rensatro.tklive.model

/**
 *@title 商品优惠券
 **/
data class GoodsCoupon (
    var id: String,
    var name: String,
    var pic: String,
    var num: Int,
    var expire_time: String
)
