/*
 * Pairs a prize title with a percent string, which default to empty and "0".
 */
package com.rensatro.tklive.model

data class PrizeItem(var title: String = "",
                var percent: String = "0")
