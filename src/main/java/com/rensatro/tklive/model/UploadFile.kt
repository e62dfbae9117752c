/*
 * Upload result where JSON "location" maps to imgUrl, with size, snapshot and duration.
 */
package com.rensatro.tklive.model

import com.google.gson.annotations.SerializedName

data class UploadFile(
    @SerializedName(value = "location")val imgUrl:String,
    val width:Int,
    val height:Int,
    var snapshot:String="",
    var duration:String,
):BaseResult()
