/*
 * Describes one playback entry and makes it Parcelable so it can be passed between Android
 * components. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in that same order. The CREATOR companion calls that constructor. Adding, removing or
 * reordering a field means changing both in step, or later values are read from the wrong slots.
 */
package com.rensatro.tklive.model

import android.os.Parcel
import android.os.Parcelable

data class Playback(val id: String,
               var date: String?,
               var title: String?,
               var pic_path: String?,
               var duration: String?,
               var num_visitors: String?,
               var play_url: String?,
               var show: Int = 0,
               var need_pay: Boolean,
               var pay_type: Int = 0,
               var pay_item_id: String?,
               var price: String?,
               var first_frame_graph: String?,
               var benefit: String?,
               var explain_num: Int,
               var type_options: List<Label>?,
               var share : ShareInfo?): Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Because id uses !!, a null
     * id in the parcel throws. type_options always comes back as a new ArrayList, never null.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        ArrayList<Label>().apply { source.readList(this, Label::class.java.classLoader) },
        source.readParcelable(ShareInfo::class.java.classLoader)
    )

    /**
     * Returns zero because no file descriptors or other special objects are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeString(id)
            writeString(date)
            writeString(title)
            writeString(pic_path)
            writeString(duration)
            writeString(num_visitors)
            writeString(play_url)
            writeInt(show)
            // need_pay is sent as an int: true becomes 1, and the constructor maps only 1 back to
            // true.
            writeInt((if(need_pay) 1 else 0))
            writeInt(pay_type)
            writeString(pay_item_id)
            writeString(price)
            writeString(first_frame_graph)
            writeString(benefit)
            writeInt(explain_num)
            writeList(type_options)
            writeParcelable(share,0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Playback> = object : Parcelable.Creator<Playback> {
            override fun createFromParcel(source: Parcel): Playback = Playback(source)
            override fun newArray(size: Int): Array<Playback?> = arrayOfNulls(size)
        }
    }
}
