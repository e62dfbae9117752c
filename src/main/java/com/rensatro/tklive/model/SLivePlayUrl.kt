/*
 * Pairs the rtmp and webrtc play addresses, both non-null strings.
 */
package com.rensatro.tklive.model

data class SLivePlayUrl(var rtmp: String, var webrtc: String)
