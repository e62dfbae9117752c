/*
 * Holds share content (title, description, image URL, link, type and share text) plus a cached
 * bitmap and two image-load flags, and flattens them into an Android Parcel. CREATOR rebuilds
 * instances through the Parcel constructor, so it must read fields in the same order writeToParcel
 * writes them.
 */
package com.rensatro.tklive.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class ShareInfo(
    var title: String?,
    var desc: String?,
    val imgUrl: String?,
    val link: String?,
    var type: String?,
    var share_desc: String?
) : Parcelable {

    @Transient var imgBitmap: Bitmap? = null
    var isLoadedImg: Boolean = false
    var isLoadedImgFailed: Boolean = false

    /**
     * Reads the six strings in primary-constructor order, then the bitmap and the two flag bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
        imgBitmap = parcel.readParcelable(Bitmap::class.java.classLoader)
        // Any nonzero byte reads back as true; writeToParcel writes only 1 or 0.
        isLoadedImg = parcel.readByte() != 0.toByte()
        isLoadedImgFailed = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(imgUrl)
        parcel.writeString(link)
        parcel.writeString(type)
        parcel.writeString(share_desc)
        parcel.writeParcelable(imgBitmap, flags)
        parcel.writeByte(if (isLoadedImg) 1 else 0)
        parcel.writeByte(if (isLoadedImgFailed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR when it unparcels a ShareInfo.
     */
    companion object CREATOR : Parcelable.Creator<ShareInfo> {
        override fun createFromParcel(parcel: Parcel): ShareInfo {
            return ShareInfo(parcel)
        }

        override fun newArray(size: Int): Array<ShareInfo?> {
            return arrayOfNulls(size)
        }
    }
}
