/*
 * Shows a progress dialog set to the share of a download that has completed.
 */
package com.rensatro.tklive.dialog

import app.ui.progress.ProgressDialog

class SaveVideoProgressCoroutine(
    val current: Long,
    val total: Long,
    private val progress: ProgressDialog
) {
    fun invoke() {
        // Multiplying before dividing turns 30 of 120 into 3000 / 120 = 25, not 0; a zero total
        // throws.
        progress.setProgress((100 * current / total).toInt())
        progress.show()
    }

}
