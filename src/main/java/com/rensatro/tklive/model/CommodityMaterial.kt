/*
 * Describes one product material post: its author, text, picture list and linked product.
 */
package com.rensatro.tklive.model

data class CommodityMaterial(
    val id:String,
    val name:String,
    val logo:String,
    val content:String,
    val wid:String,
    val unid:String,
    val user_id:String,
    val created_at:String,
    val pictures:ArrayList<String>,
    val product:Commodity
)
