/*
 * Forms a tree of items, where children defaults to null when none are given.
 */
package com.rensatro.tklive.model

data class PublishTypeItem(
        var id: String,
        var name:String,
        var pid: String,

        var children: List<PublishTypeItem>?=null

)
