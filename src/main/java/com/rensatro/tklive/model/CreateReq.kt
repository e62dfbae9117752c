/*
 * Request holding a task id, zero by default, and a product-display flag.
 */
package com.rensatro.tklive.model

data class CreateReq(
        var taskId: Int = 0,
        var showProduct: Boolean = true //是否显示GoodsList
)
