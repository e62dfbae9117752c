/*
 * Suspends for 700 ms without blocking, then sets the given view to GONE.
 */
package com.rensatro.tklive.fragment

import android.view.View
import kotlinx.coroutines.delay

private suspend fun HideViewCoroutine(view: View) {
    delay(700)
    view.visibility = View.GONE
}
