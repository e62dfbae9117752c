/*
 * Holds one record's fields as mutable properties, with no logic beyond the members a data class
 * generates.
 */
package com.rensatro.tklive.model

import java.util.ArrayList

/**
 * Only products has a default (null), and coupons accepts any value.
 */
data class WelfareDrawInfo(
    var id:String?,
    var num:Int,
    var unit:String,
    var total:Int,
    var join_num:Int,
    var product_limit:Int,
    var products:ArrayList<WelfareProduct>? = null,
    var start_time:String,
    var end_time:String,
    var sec:String,
    var time:String,
    var prize_type:String,
    var coupons:Any?
)
