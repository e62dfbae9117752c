/*
 * Counts down to endTime, in seconds, writing the remaining time into the welfare object's text
 * view every 500 ms, then calls startBagCountDown and ends.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.model.WelfareUiObject
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

suspend fun ChildViewTopInfoFragment.updateBagViewCoroutine(
    endTime: Ref.LongRef,
    welfareUiObject: WelfareUiObject,
    fragmentWithCountdown: ChildViewTopInfoFragment
) {
    while (true) {
        val now = DrawableUtils.currentTimeMillis()
        val currentTime = now / 1000
        // endTime is read anew on each pass, so a change made through the LongRef moves the
        // deadline; for example, endTime 1000 at 998500 ms gives 998 and leaves 2 s.
        val remainingTimeInSeconds = endTime.element - currentTime

        // An endTime already past on the first pass ends at once without writing any text.
        if (remainingTimeInSeconds <= 0) {
            fragmentWithCountdown.startBagCountDown(welfareUiObject)
            break
        }

        val formattedTime = BUtils.formatDuration(remainingTimeInSeconds)
        welfareUiObject.textView.text = formattedTime

        delay(500)
    }
}
