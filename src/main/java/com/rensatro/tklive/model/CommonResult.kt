/*
 * Flat result record extending BaseResult; of its fields, only data can be reassigned after
 * construction.
 */
package com.rensatro.tklive.model

data class CommonResult(
    val result: String,
    var data: String,
    val title: String,
    val content: String,
    val info: String,
    val type: String,
    val id: String,
    val num: String,
    val is_live: Boolean
) : BaseResult()
