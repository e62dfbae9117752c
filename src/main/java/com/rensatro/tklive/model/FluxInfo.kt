/*
 * Holds a server result flagging use of the shared merchant flux, with that flux or null, and lets
 * it pass through an Android Parcel.
 */
package com.rensatro.tklive.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FluxInfo(
        /**
         *  是否使用系统统一流量
         * */
        @SerializedName("merchant_flux_on")
        val isUseMerchantFlux: Boolean,
        /**
         *  系统统一流量，没有就为null
         * */
        val flux: Flux?
) : BaseResult(), Parcelable {
    /**
     * Reads back in writeToParcel's order: the flag as an int, then the nullable Flux.
     */
    constructor(source: Parcel) : this(
            1 == source.readInt(),
            source.readParcelable<Flux>(Flux::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written as 1 or 0; the reader treats only 1 as true.
        dest.writeInt((if (isUseMerchantFlux) 1 else 0))
        dest.writeParcelable(flux, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FluxInfo> = object : Parcelable.Creator<FluxInfo> {
            override fun createFromParcel(source: Parcel): FluxInfo = FluxInfo(source)
            override fun newArray(size: Int): Array<FluxInfo?> = arrayOfNulls(size)
        }
    }
}
