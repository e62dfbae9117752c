/*
 * Describes one product, whose identity depends on id alone, so copies with the same id collapse
 * in sets and maps.
 */
package com.rensatro.tklive.model

data class MProduct(
    var id: String,             //商品id
    var name: String,           //商品名称
    var pic: String,            //商品图
    var price: String?,         //商品价格
    var yj: String,             //商品佣金
    var url: String = ""        //商品地址
) {
    /**
     * Products with the same id are equal even when name, price or commission differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MProduct) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
