/*
 * Holds a user's material entry and its tab labels. Each Label can be written to an Android Parcel
 * and rebuilt from it, so both sides must handle the fields in the same order: label, value, num,
 * unit.
 */
package com.rensatro.tklive.model

import android.os.Parcel
import android.os.Parcelable

data class UserMaterial(
    val id: String,
    val name: String,
    val logo: String,
    val own: Boolean,
    val tab: List<Label>,
) : BaseResult() {
    class Label(
        val label: String,
        val value: Int,
        var num: Int,
        val unit: String,
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Label> {
            override fun createFromParcel(parcel: Parcel): Label {
                return Label(parcel)
            }

            override fun newArray(size: Int): Array<Label?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the fields in the order writeToParcel writes them. A null label string throws,
         * while a null unit becomes an empty string.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: ""
        )

        /**
         * This order must match the Parcel constructor, or values land in the wrong fields when
         * read back.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(label)
            parcel.writeInt(value)
            parcel.writeInt(num)
            parcel.writeString(unit)
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}
