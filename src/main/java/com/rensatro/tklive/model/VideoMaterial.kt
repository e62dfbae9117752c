/*
 * Describes a video. Gson fills url from either the "url" or the "download_url" JSON key.
 */
package com.rensatro.tklive.model

import com.google.gson.annotations.SerializedName

data class VideoMaterial(
    val title: String,
    val thumb: String,
    @SerializedName(value = "url", alternate = ["download_url"])
    val url: String,
    val mime: String,
    val duration: String,
    val size: String,
)
