/*
 * Mutable pair of a video URL and its thumbnail, both non-null strings.
 */
package com.rensatro.tklive.model

data class DefaultVideo(
    var videoUrl: String,
    var videoThumb: String
)
