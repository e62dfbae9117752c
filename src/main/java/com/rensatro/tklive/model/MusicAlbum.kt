/*
 * Describes a music album.
 */
package com.rensatro.tklive.model

/**
 * @Description: # 音乐相关的
 */
data class MusicAlbum(val id: String,
                 val icon: String,
                 val name: String,
                 val total: Int,
                 val created_at: String){
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var isPlaying : Boolean = false
}
