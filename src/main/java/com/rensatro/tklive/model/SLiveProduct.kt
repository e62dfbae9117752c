/*
 * Holds a product's id, name, pic and url, all non-null strings.
 */
package com.rensatro.tklive.model

data class SLiveProduct(var id: String, var name: String, var pic: String, var url: String)
