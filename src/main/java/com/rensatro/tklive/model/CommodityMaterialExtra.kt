/*
 * Extra details for a product material, where spec, help_subsidy and yj may be null.
 */
package com.rensatro.tklive.model

import android.graphics.Bitmap

data class CommodityMaterialExtra (
    val spec:ArrayList<Spec>?,
    val url:String,
    val username:String,
    val thumb_pic:String,
    val help_subsidy:String?,
    val yj:String?
):BaseResult(){
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var qrCode:Bitmap?=null
}
