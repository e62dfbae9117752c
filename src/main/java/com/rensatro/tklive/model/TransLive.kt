/*
 * Describes one live item for Gson; the JSON key url maps into steamUrl, and isTrans defaults to
 * false.
 */
package com.rensatro.tklive.model

import com.google.gson.annotations.SerializedName

data class TransLive(
        var id: String,
        var anchor: String?,
        var title: String?,
        var horizontal_icon: String?,//封面图（横版）名称
        var icon: String?,
        var live_status: Int,
        var status_txt: String?,
        @SerializedName("url")var steamUrl: SteamUrl? = null,
        var isTrans: Boolean = false)
