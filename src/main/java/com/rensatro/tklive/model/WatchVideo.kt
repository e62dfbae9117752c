/*
 * Pairs a video id with a mutable flag for whether it was watched.
 */
package com.rensatro.tklive.model

data class WatchVideo(var id: String, var watched: Boolean)
