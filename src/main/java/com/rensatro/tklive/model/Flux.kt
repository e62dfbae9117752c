/*
 * Nullable number and unit pair made Parcelable by hand; CREATOR rebuilds it through the Parcel
 * constructor.
 */
package com.rensatro.tklive.model

import android.os.Parcel
import android.os.Parcelable

data class Flux(
    var number: String? = "",
    var unit: String? = ""
) : Parcelable {
    /**
     * Must read in the same order writeToParcel writes, or number and unit swap.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(number)
        dest.writeString(unit)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Flux> = object : Parcelable.Creator<Flux> {
            override fun createFromParcel(source: Parcel): Flux = Flux(source)
            override fun newArray(size: Int): Array<Flux?> = arrayOfNulls(size)
        }
    }


}
