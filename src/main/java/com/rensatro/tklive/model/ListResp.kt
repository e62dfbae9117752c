/*
 * Response envelope wrapping a list payload with status, error and server time.
 */
package com.rensatro.tklive.model

data class ListResp<T>(var ok: Boolean = false, var errorid: Int = 0,
                       var error: String = "",
                       var servertime: Int = 0,
                       var list: T) {
    /**
     * Requires list to be a List, else the cast throws.
     */
    fun isEmpty(): Boolean {
        return (list as List<*>).size == 0
    }
}
