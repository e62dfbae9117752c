package com.rensatro.tklive.model

/**
 * Answer of the gift ranking setup: the rank types shown, one page each (label, and the rank type
 * GiftRankFragment takes), and the periods every page offers as its tabs (label, module).
 */
class GiftRankInit : BaseResult() {
    var types: ArrayList<Label> = arrayListOf()
    var modules: ArrayList<Label> = arrayListOf()
}
