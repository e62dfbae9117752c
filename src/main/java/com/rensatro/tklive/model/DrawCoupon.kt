/*
 * Mutable coupon record in which every field, amounts and expiry included, is a string.
 */
package com.rensatro.tklive.model

data class DrawCoupon(
    var coupon_type: String,
    var name: String,
    var amount: String,
    var min_amount: String,
    var discount: String,
    var per_str: String,
    var channel_str: String,
    var expire_time: String
)
