/*
 * Url, name and icon record; each field has a default, allowing no-argument construction.
 */
package com.rensatro.tklive.model

data class ExportData(
    var url: String = "",
    var name: String = "",
    var icon: String = ""
)
