/*
 * Generic page of items with offset, total and hasMore paging fields, plus extra page-level flags
 * and strings; Gson fills it from JSON responses.
 */
package com.rensatro.tklive.model

import com.google.gson.annotations.SerializedName

/**
 * Gson accepts list, vip_config, type_names or tab as the JSON key for this field.
 */
data class ListModel<E>(@SerializedName(value = "list", alternate = ["vip_config", "type_names", "tab"]) var list: MutableList<E> = mutableListOf(),
                   var offset: Int = 0,
                   var total: Int = 0,
                   var hasMore: Boolean = false): BaseResult() {
    var can_create = false
    var can_post = false
        private set
    var create_third_url: String? = null
    var create_url: String? = null

    var is_show = false
    var rank = 0
        private set
    val url = ""
    val amount = "0"
    val num = "0"
    val unit = ""
    val info = ""
    var next_id = "0"
    var prev_id = "0"
    var prize_type_str = ""
    var prize_type = ""
}
