/*
 * A singleton factory function that yields a new Alert on every call.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.common.Alert

object AlertFactory :() -> Alert {
  override fun invoke(): Alert = Alert()

}
