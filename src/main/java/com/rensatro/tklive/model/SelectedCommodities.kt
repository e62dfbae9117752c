/*
 * Pairs an Int type with string values and a nullable Commodity list.
 */
package com.rensatro.tklive.model

data class SelectedCommodities(val type: Int, var value: List<String>, val new_value: List<Commodity>?)
