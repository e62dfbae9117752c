/*
 * Describes one live room, filled from JSON by Gson and passed between Android components as a
 * Parcelable. Gson maps JSON keys to the constructor fields, and the alternate names let responses
 * that use "video_id", "stream_url" or "url" fill the same properties. For parcelling,
 * writeToParcel writes the fields in a fixed order and the Parcel constructor reads them back in
 * that same order. CREATOR gives Android the entry point that calls that constructor.
 */
package com.rensatro.tklive.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LiveRoom(
        @SerializedName(value = "id",alternate = ["video_id"])
        var id: String,
        var title: String?,
        var pic_path: String?,
        var start_time: Long = 0,
        var live_status: Int = 0,
        var group_name: String?,
        var status: String?,
        @SerializedName(value = "rtmp_url",alternate = ["stream_url"])
        val rtmp_url: String?,
        var wid: String,
        var unid: String?,
        val horizontal_icon: String?,
        val pay_type: Int = 0,
        val price: Float = 0f,
        val code: String?,
        val group_id: String,
        var is_trans: Boolean,
        var be_trans_live_name: String?,
        val merchant_name: String?,
        var has_notice: Boolean,
        val notice_edit: String?,
        val notice_create: String?,
        val statistic_url: String?,
        var benefit: String?,
        val order_top_url: String?,
        val paid_user_url: String?,
        val share_info: ShareInfo?,
        val share_notice: ShareInfo?,
        @SerializedName("url")
        val steamUrl:SteamUrl?,
        val pc_play_obs: List<String>?= null,
        val pc_live_docs:String?,
        val push_device:Int,
        val redpaper_show: Boolean,
        val content:String?,
        var has_u_plus:Boolean=false,
        var u_plus_url:String?=null,
        var index:Int=0,
        var is_offical: Boolean = false
) : Parcelable {
    // index and is_offical are not parcelled and fall back to their defaults
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readLong(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readFloat(),
        source.readString(),
        source.readString()!!,
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<ShareInfo>(ShareInfo::class.java.classLoader),
        source.readParcelable<ShareInfo>(ShareInfo::class.java.classLoader),
        source.readParcelable<SteamUrl>(SteamUrl::class.java.classLoader),
        source.createStringArrayList(),
        source.readString(),
        source.readInt(),
        1 == source.readInt(),
        source.readString(),
        1 == source.readInt(),
        source.readString()) {
    }

    /**
     * Every write here pairs by position with a read in the Parcel constructor, because a Parcel
     * keeps no field names. Adding, removing or reordering one write without the matching read
     * shifts every later field and misreads their values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(pic_path)
        writeLong(start_time)
        writeInt(live_status)
        writeString(group_name)
        writeString(status)
        // Only rtmp_url is written here, so a value that came from the JSON key "stream_url"
        // travels under the same slot.
        writeString(rtmp_url)
        writeString(wid)
        writeString(unid)
        writeString(horizontal_icon)
        writeInt(pay_type)
        writeFloat(price)
        writeString(code)
        writeString(group_id)
        // Booleans travel as ints. For example, true writes 1, and the reader's 1 == readInt()
        // turns it back into true. Any other int reads back as false.
        writeInt((if (is_trans) 1 else 0))
        writeString(be_trans_live_name)
        writeString(merchant_name)
        writeInt((if (has_notice) 1 else 0))
        writeString(notice_edit)
        writeString(notice_create)
        writeString(statistic_url)
        writeString(benefit)
        writeString(order_top_url)
        writeString(paid_user_url)
        // Android's writeParcelable records a null marker when the value is null, so a missing
        // ShareInfo comes back as null from readParcelable.
        writeParcelable(share_info, 0)
        writeParcelable(share_notice,0)
        writeParcelable(steamUrl,0)
        // The reader uses createStringArrayList, which restores a null list as null and a written
        // list as a new ArrayList.
        writeStringList(pc_play_obs)
        writeString(pc_live_docs)
        writeInt(push_device)
        writeInt(if (redpaper_show) 1 else 0)
        writeString(content)
        writeInt(if (has_u_plus) 1 else 0)
        writeString(u_plus_url)
    }

    /**
     * Returns 0 because none of the parcelled fields carry file descriptors.
     */
    override fun describeContents() = 0

    companion object{
        /**
         * 0免费直播
         * 1付费直播
         * 2加密直播
         */
        const val Type_Free = 0
        /**
         * These constants sit apart from any field in this class, and nothing here links them to
         * pay_type.
         */
        const val Type_Payment = 1
        const val Type_Password = 2

        @JvmField val CREATOR: Parcelable.Creator<LiveRoom> = object : Parcelable.Creator<LiveRoom> {
            override fun createFromParcel(source: Parcel): LiveRoom = LiveRoom(source)
            // Android fills the slots of this array later, so they start out null.
            override fun newArray(size: Int): Array<LiveRoom?> = arrayOfNulls(size)
        }
    }
}
