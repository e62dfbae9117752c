/*
 * Carries two optional URL strings, cd and origin, and makes them Parcelable so they can be passed
 * in Android parcels.
 */
package com.rensatro.tklive.model

import android.os.Parcel
import android.os.Parcelable

data class SteamUrl(
        val cd: String?,
        val origin: String?
) : Parcelable {
    /**
     * Reads cd and then origin, matching the order writeToParcel uses; if the two orders differ,
     * the values come back swapped.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cd)
        parcel.writeString(origin)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds each instance through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<SteamUrl> {
        override fun createFromParcel(parcel: Parcel): SteamUrl {
            return SteamUrl(parcel)
        }

        override fun newArray(size: Int): Array<SteamUrl?> {
            return arrayOfNulls(size)
        }
    }

}
