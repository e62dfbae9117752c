/*
 * Singleton function object that returns a new Alert on every invocation.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.common.Alert

internal object AlertHolder : () -> Alert {
    override fun invoke(): Alert = Alert()
}
