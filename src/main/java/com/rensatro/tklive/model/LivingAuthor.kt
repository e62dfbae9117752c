/*
 * Holds an author's xuid, name and thumbnail picture as required strings.
 */
package com.rensatro.tklive.model

data class LivingAuthor(
	var xuid: String,
	var name: String,
	var thumb_pic: String
)
