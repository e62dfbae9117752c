/*
 * Holds one strategy entry as a read-only id and title pair.
 */
package com.rensatro.tklive.model

data class StrategyItem(val id:String, val title:String)
