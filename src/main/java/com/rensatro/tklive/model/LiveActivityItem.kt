/*
 * Mutable activity entry in which every field defaults to an empty string.
 */
package com.rensatro.tklive.model

data class LiveActivityItem(var name: String = "", var info: String = "", var icon: String = "", var url: String = "", var tag: String = "")
