package com.rensatro.tklive.model

/**
 *@title 金币信息
 *
 **/
data class GoldInfo (
        var gold:String,
        var wechat_qrcode:String,
        var detail_url:String,
        var lev_name:String?,
        var lev_expires:String?,
        var num: Int = 0,
        var allnum: String = "0.00",

        var daynum: Int = 0,
        var cash: String = "0",

        var url: String?,
        var tx_url: String?,
        var gold_balance: String = "0.00",
        var gold_seven: String = "0",

        var gold_day: String = "0",
        var gold_detail_url: String?
): BaseResult()
