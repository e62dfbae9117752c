/*
 * Serializable user profile parsed from JSON, whose id also accepts user_id or xuid; lev may hold
 * a plain number or a JSON level object, read by the two helpers.
 */
package com.rensatro.tklive.model

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserInfo(
    @SerializedName(value = "id", alternate = ["user_id", "xuid"]) val id: String,
    val name: String,
    val pic: String,
    val thumb_pic: String,
    val phone: String,
    val access_token: String,
    val wid: String,
    val merchantName: String,
    val type: String,
    val is_auth: Boolean,
    val live_count: Int,
    val tcp_url: String,
    var isSelected: Boolean = false,
    val lev : String?,
    val rank:Int = 0,
    val total : String?,
    val fans_num : String?,
    val focus_num : String?,
    val like_num : String?,
    var is_focus : Boolean = false,
    val can_post_trends:Boolean = false,
    val is_live:Boolean = false,
    val live:String? = null,
    val is_anchor:Boolean = true,
    val info: String? = null
):Serializable{
    /**
     * Parses lev as LevInfo JSON; any exception from parsing yields null instead.
     */
    fun getLevInfo():LevInfo?{
        var info:LevInfo? = null
       try {
           info = GsonUtils.fromJson(lev, LevInfo::class.java)
       }catch (e:Exception){

       }
        return info
    }
    fun getLevInt():Int{
        return try {
            // A numeric lev such as "5" gives 5; a null lev gives 0.
            lev?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            // A non-numeric lev falls back to the parsed object's current level, else 0.
            getLevInfo()?.current?.lev ?: 0
        }
    }
}
