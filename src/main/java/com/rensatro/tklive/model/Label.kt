/*
 * Carries a text label and an integer value that can be passed through an Android Parcel;
 * writeToParcel and the Parcel constructor use the same field order.
 */
package com.rensatro.tklive.model

import android.os.Parcel
import android.os.Parcelable

data class Label(val label: String, val value: Int) : Parcelable {
    /**
     * Reads the string first, then the int, matching writeToParcel; a null string becomes empty.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeInt(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label = Label(parcel)

        override fun newArray(size: Int): Array<Label?> = arrayOfNulls(size)
    }
}
