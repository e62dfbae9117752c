/*
 * Wraps a single string field in a data class with structural equality.
 */
package com.rensatro.tklive.model

data class LiveZb(
	var one: String
)
