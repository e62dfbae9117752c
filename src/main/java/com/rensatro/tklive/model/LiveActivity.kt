/*
 * Data class holding one mutable string field named one.
 */
package com.rensatro.tklive.model

data class LiveActivity(var one: String)
