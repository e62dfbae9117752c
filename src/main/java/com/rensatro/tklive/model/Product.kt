/*
 * Holds one product's fields: pic and price are non-null strings, other strings may be null, and
 * is_join_spell defaults to false.
 */
package com.rensatro.tklive.model

data class Product(
        var title: String?,
        var name: String?,
        var pic: String,
        var price: String,
        var status: Int?,

        var status_txt: String?,
        var url: String?,
        var icon: String?,
        var logo: String?,

        var is_join_spell: Boolean = false,
        var join_spell_url: String?

)
