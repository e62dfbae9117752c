/*
 * Saves an image from base64 text on the IO dispatcher, so the caller suspends until the save
 * finishes.
 */
package com.rensatro.tklive.activity.web

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CommonWebFragment.saveImageWithContext(base64Data: String) {
    withContext(Dispatchers.IO) {
        CommonWebFragment.saveImageFromString(this@saveImageWithContext, base64Data)
    }
}
