/*
 * Holds an integer id and a url, plus a desc that may be null.
 */
package com.rensatro.tklive.model

data class QrInfo(
        var id: Int,
        var url: String,
        var desc: String?
)
