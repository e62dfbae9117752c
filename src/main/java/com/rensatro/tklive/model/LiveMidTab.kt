/*
 * Tab settings with a label, active code, flags and two integer module lists.
 */
package com.rensatro.tklive.model

data class LiveMidTab(var label: String, var active: Int, var show: Boolean, var is_sys: Boolean, var mix: Boolean, var module: MutableList<Int> = arrayListOf(), var live_module: MutableList<Int> = arrayListOf())
