/*
 * Holds a user's login response: account identity, access token and endpoints, ad settings, and
 * two nested groups. Extra holds tab visibility flags, and Menu holds string entries that are all
 * nullable except task. Only Extra and Menu implement Parcelable, each written by hand.
 * writeToParcel writes the fields in declaration order, and each nested Creator reads them back in
 * that same order, so the write and read lists must always change together.
 */
package com.rensatro.tklive.model

import android.os.Parcel
import android.os.Parcelable

data class LoginInfo(
    var user_id: String,
    var avatar: String,
    var name: String,
    var phone: String,
    var has_live: Boolean = false,//是否开通直播
    var wid: String,
    var unid: String?,
    var merchant_name: String,
    var platform_id: String,
    var num: Int,
    var title: String?,//头衔
    var api: String,
    var total: Int,
    var access_token: String,
    var is_auth: Boolean,
    var tcp_url: String,
    var tab: Extra,
    var menu: Menu,
    var yys_id: String?,
    var yys_name: String?,
    var ads_cfg: Map<String, Map<String, Int>>?,
    var ads_gold_alis: String?,
    var ads_switch: Boolean = false,
    var ads_alert: Boolean = false,
    var is_anchor: Boolean = false,//是否是主播
    var anchor_url: String?,
    var is_president:Boolean = false
) : BaseResult() {

    /**
     * The defaults apply only when Kotlin code leaves those arguments out; createFromParcel always
     * passes all seven values explicitly.
     */
    data class Extra(
        val show_community: Boolean,
        val show_live: Boolean,
        val show_video: Boolean,
        val show_task: Boolean = true,
        var show_bean_block: Boolean = false,
        var show_index: Boolean = false,
        var show_store: Boolean = false
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Each Boolean is stored as an int, 1 for true and 0 for false; createFromParcel turns
            // any nonzero int back into true.
            out.writeInt(if (show_community) 1 else 0)
            out.writeInt(if (show_live) 1 else 0)
            out.writeInt(if (show_video) 1 else 0)
            out.writeInt(if (show_task) 1 else 0)
            out.writeInt(if (show_bean_block) 1 else 0)
            out.writeInt(if (show_index) 1 else 0)
            out.writeInt(if (show_store) 1 else 0)
        }

        class Creator : Parcelable.Creator<Extra> {
            override fun createFromParcel(parcel: Parcel): Extra {
                // Arguments are positional, so the n-th readInt fills the n-th parameter; the
                // reads must follow the write order from show_community to show_store.
                return Extra(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Extra?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Extra> = Creator()
        }
    }

    data class Menu(
        val task: String,
        val mine: String?,
        var learn: String?,
        val college: String?,
        val trend: String?,
        var bean_block: String?,
        var index: String?,
        var material: String?,
        var store_url: String?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // task goes first and is never null here. Null values in the later fields are recorded
            // by writeString, so readString returns null for them.
            out.writeString(task)
            out.writeString(mine)
            out.writeString(learn)
            out.writeString(college)
            out.writeString(trend)
            out.writeString(bean_block)
            out.writeString(index)
            out.writeString(material)
            out.writeString(store_url)
        }

        class Creator : Parcelable.Creator<Menu> {
            override fun createFromParcel(parcel: Parcel): Menu {
                return Menu(
                    task = parcel.readString()!!,
                    mine = parcel.readString(),
                    learn = parcel.readString(),
                    college = parcel.readString(),
                    trend = parcel.readString(),
                    bean_block = parcel.readString(),
                    index = parcel.readString(),
                    material = parcel.readString(),
                    store_url = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Menu?> {
                // The array has the requested size with every slot null, for the caller to fill.
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Menu> = Creator()
        }
    }
}
