/*
 * Holds one point record, with counts and amounts kept as strings and time, status and sec kept as
 * ints.
 */
package com.rensatro.tklive.model

data class PointInfo(var id: String,
                var num: String,
                var value: String,
                var time: Int,
                var status: Int,
                var sec: Int,
                var name: String,
                var total: String,
                var join_num: String
)
