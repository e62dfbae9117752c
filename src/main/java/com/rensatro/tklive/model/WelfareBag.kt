/*
 * Groups a welfare bag's type fields with its bag details and id list.
 */
package com.rensatro.tklive.model

data class WelfareBag(
    var id: String,
    var type: String,
    var prize_type: String,
    var bag: WelfareBagInfo,
    var idsAll: List<TypeIdMsg>,
)
