/*
 * Extends BaseResult with a gold name and amount, defaulting to empty and zero.
 */
package com.rensatro.tklive.model

data class TrackVideoResult(val gold_name: String = "", var gold: Int = 0) : BaseResult() {

}
