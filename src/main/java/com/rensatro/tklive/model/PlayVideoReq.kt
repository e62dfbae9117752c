/*
 * Wraps a single mutable video URL string in one data object.
 */
package com.rensatro.tklive.model

data class PlayVideoReq(var videoUrl: String)
