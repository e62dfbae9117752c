/*
 * Carries a user name and path plus a release flag.
 */
package com.rensatro.tklive.model

data class MiniReqInfo(
        var userName: String,
        var path: String,
        var releaseVer: Boolean = false
){
    /**
     * Computed on every read: 0 when releaseVer is true, otherwise 2.
     */
    val type: Int
        get() {
            return if (releaseVer) 0 else 2
        }
}
