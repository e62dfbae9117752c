/*
 * Holds the goods details of a welfare bag; the store id and store group lists are optional and
 * default to null.
 */
package com.rensatro.tklive.model

data class WelfareBagInfo(
    var goods_id: String,
    var store_type: String,
    var store_ids: List<String>? = null,
    var store_groups: List<String>? = null,
    var prize_type: String,
    var goods_pic: String,
    var time: Long,
)
