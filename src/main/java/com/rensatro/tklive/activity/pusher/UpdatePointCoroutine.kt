/*
 * Shows the seconds left until endTime in tvCdJifen, refreshing every 500 ms, and calls
 * startJfCountDown once it reaches zero.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

suspend fun ChildViewTopInfoFragment.updatePointCoroutine(endTime: Ref.LongRef, childViewTopInfoFragment: ChildViewTopInfoFragment) {
    while (true) {
        val now = DrawableUtils.currentTimeMillis()
        val currentTime = now / 1000
        val remainingTimeInSeconds = endTime.element - currentTime

        if (remainingTimeInSeconds <= 0) {
            childViewTopInfoFragment.startJfCountDown()
            break
        }

        val formattedTime = BUtils.formatDuration(remainingTimeInSeconds)
        childViewTopInfoFragment.binding.tvCdJifen.text = formattedTime

        // Polling at half a second keeps the displayed second at most about 500 ms behind the
        // clock.
        delay(500)
    }
}
