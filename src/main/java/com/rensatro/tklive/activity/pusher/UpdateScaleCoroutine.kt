/*
 * Suspending extension that sends the barrage size for liveRoom, truncating scale to Int and
 * ignoring any exception.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.api.ApiServiceProvider

internal suspend fun LivePusher2Activity.updateScale(scale: Number) {
    try {
        ApiServiceProvider.service.setBarrageSize(liveRoom.id, scale.toInt())
    } catch (e: Exception) {

    }
}
