/*
 * Adds a list read from the JSON key type_options, plus pay_num, to BaseResult.
 */
package com.rensatro.tklive.model

import com.google.gson.annotations.SerializedName

data class LiveTypes(
    @SerializedName("type_options")
    val types: MutableList<Label> = mutableListOf(),
    val pay_num: Int
): BaseResult()
