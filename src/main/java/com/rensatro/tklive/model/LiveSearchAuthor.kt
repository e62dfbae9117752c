/*
 * Holds one author search result; order, num and popularity default to zero.
 */
package com.rensatro.tklive.model

data class LiveSearchAuthor(
	var order: Int = 0,
	var username: String,
	var thumb_pic: String,
	var url: String,
	var num: Int = 0,
	var popularity: Int = 0
)
