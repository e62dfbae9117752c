/*
 * Describes one top menu entry; all five fields are required, with no defaults.
 */
package com.rensatro.tklive.model

data class LiveTopMenu(
	var show: Int,
	var key: String,
	var icon: String,
	var name: String,
	var order: Int
)
