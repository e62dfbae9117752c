package com.rensatro.tklive.model

/**
 * Equality and hashCode use both label and value, so duplicates match.
 */
data class Label(val label: String, val value: Int)
