/*
 * Pairs an Int num with join_num, title, value and unit as strings.
 */
package com.rensatro.tklive.model

data class WelfareTop(
    var num: Int,
    var join_num: String,
    var title: String,
    var value: String,
    var unit: String,
)
