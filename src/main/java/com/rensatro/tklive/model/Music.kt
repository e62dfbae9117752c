/*
 * Describes one music track with its metadata, playback URL and collection state.
 */
package com.rensatro.tklive.model

data class Music(
    val title:String,
    val thumbnail:String,
    val author:String,
    val duration:Int,
    val time:String,
    val hash: String,
    val code:Int,
    val url:String,
    val free:Boolean,
    var collected: Boolean
){
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and
     * every new instance starts false.
     */
    var isPlaying = false
}
